/*
 * Base for the platform share handlers. share fetches the UMShareAPI instance for the activity and
 * stores the id. It then asks the subclass's checkInstalled whether the client app is present. If
 * it is, share shows a loading dialog, calls doShare and posts a dismissal after one second.
 * Subclasses build their media and pass createShareListener to the SDK. That listener forwards
 * success and errors to the ShareCallback set through setListener. Errors and cancels also hide
 * the loading dialog.
 */
package com.lorretia.zjz.module.share;

import android.app.Activity;
import android.os.Handler;

import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract  class ShareHandler {
    public static final int SHARE_REQUEST_CODE_PRIMARY = 21315;
    public static final int SHARE_REQUEST_CODE_SECONDARY = 21327;
    protected Activity activity;
    protected LoadingDialog loadingDialog;
    /**
     * Set on every share or shareDirectly call. Subclasses read it in checkInstalled, so it is
     * null before the first such call.
     */
    UMShareAPI shareApi;
    private ShareDialog.ShareCallback listener;
    private String id;
    /**
     * The Handler is bound to the thread that constructs the handler, so the delayed dismissal
     * runs there.
     */
    Handler mHandler=new Handler();
    
    protected abstract void doShare(ShareContent shareContent);
    
    protected abstract void shareWebPage(ShareContent content);
    
    protected abstract void shareAppLink(ShareContent content);
    
    /**
     * 检测客户端是否安装
     */
    protected abstract boolean checkInstalled();
    
    protected abstract SHARE_MEDIA getPlatform();
    
    public void share(ShareContent content, String id) {
        shareApi = UMShareAPI.get(activity);
        this.id = id;
        // When the client is missing, checkInstalled has already shown its own toast, and nothing
        // else happens.
        if (checkInstalled()) {
            showLoading("正在加载");
            doShare(content);
            // The dialog is cancelled 1000 ms after doShare returns, whatever the SDK has reported
            // by then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            },1000L);
        }
    }
    
    /**
     * Same as share but without the loading dialog, and the id is left unchanged.
     */
    public void shareDirectly(ShareContent content) {
        shareApi = UMShareAPI.get(activity);
        if (checkInstalled()) {
            doShare(content);
        }
    }
    
    /**
     * A new listener is made for each share. It reads listener when a result arrives, not when the
     * share starts.
     */
    protected UMShareListener createShareListener() {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                
            }
            
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Success hides no dialog here; it relies on the timed dismiss in share.
                if (listener != null) {
                    listener.onComplete();
                }
            }
            
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                dismissLoading();
                if (listener != null) {
                    listener.onError();
                }
            }
            
            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Cancelling hides the dialog but sends nothing to the ShareCallback.
                dismissLoading();
            }
        };
    }
    
    /**
     * 显示进度对话框
     */
    private void showLoading(String message) {
        // Skips the dialog when there is no activity or the activity is finishing.
        if (activity == null || activity.isFinishing())
            return;
        // One LoadingDialog is created lazily and reused on later shares.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }
    
    /**
     * 隐藏进度对话框
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
    
    public void setListener(ShareDialog.ShareCallback listener) {
        this.listener = listener;
    }
    
    /**
     * Does the same as dismissLoading, but is public so callers outside the handler can hide the
     * dialog.
     */
    public void hideLoading(){
        if(loadingDialog!=null){
            loadingDialog.cancel();
        }
    }
}

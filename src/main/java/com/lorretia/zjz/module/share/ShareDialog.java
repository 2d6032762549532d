/*
 * Offers one share entry point over five platform handlers and a copy-link action. The
 * constructors create every handler for the same activity. showShareDialog stores the content and
 * id, then builds and shows a fresh dialog whose buttons all route to onClick. onClick runs the
 * chosen handler's share with the stored content and id, then dismisses the dialog. The public
 * shareTo methods and the setContentAndShare methods share directly without the dialog, using
 * whatever content and id are stored. onActivityResult passes activity results on to the share
 * SDK.
 */
package com.lorretia.zjz.module.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fgh.hjt.R;
import com.lorretia.zjz.dialog.CustomDialog;
import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

public class ShareDialog implements View.OnClickListener {
    private Activity activity;
    /**
     * content and id are the state every share path reads. They must be set, through
     * showShareDialog or a setter, before a share or copy runs.
     */
    private ShareContent content;
    private String id;
    /**
     * Assigned only in initDialog, so it stays null until showShareDialog has been called once.
     */
    private CustomDialog dialog;
    protected ShareHandler qzoneShare;
    protected ShareHandler weixinShare;
    protected ShareHandler weixinCircleShare;
    protected ShareHandler qqShare;
    protected ShareHandler weiboShare;

    /**
     * A new dialog is built on every call; the previous one is replaced, not reused.
     */
    public void showShareDialog(ShareContent content, String id) {
        this.content = content;
        this.id = id;
        initDialog();
        dialog.show();
    }

    public void setContent(ShareContent content) {
        this.content = content;
    }


    /**
     * id keeps its value from the last showShareDialog call, or stays null if the dialog was never
     * shown.
     */
    public void setContentAndShareToWeixin(ShareContent content) {
        this.content = content;
        shareToWeixin();
    }

    public void setContentAndShareToWeixinCircle(ShareContent content) {
        this.content = content;
        shareToWeixinCircle();
    }


    /**
     * Registers the callback on all five handlers, so any platform reports completion or error to
     * it.
     */
    public ShareDialog(Activity activity, ShareCallback listener) {
        this.activity = activity;
        qzoneShare = new QzoneShare(activity);
        weixinShare = new WeixinShare(activity);
        weixinCircleShare = new WeixinCircleShare(activity);
        qqShare = new QqShare(activity);
        weiboShare=new WeiboShare(activity);
        qzoneShare.setListener(listener);
        weixinShare.setListener(listener);
        weixinCircleShare.setListener(listener);
        qqShare.setListener(listener);
        weiboShare.setListener(listener);
    }

    /**
     * No callback is set here, so the handlers skip onComplete and onError.
     */
    public ShareDialog(Activity activity) {
        this.activity = activity;
        qzoneShare = new QzoneShare(activity);
        weixinShare = new WeixinShare(activity);
        weixinCircleShare = new WeixinCircleShare(activity);
        qqShare = new QqShare(activity);
        weiboShare=new WeiboShare(activity);
    }

    @Override
    public void onClick(View view) {
        // The cancel button has no case of its own. It reaches only the dismiss below.
        switch (view.getId()) {
            case R.id.inner_share_weibo:
                shareToWeibo();
                break;
            case R.id.inner_share_weixin:
                shareToWeixin();
                break;
            case R.id.inner_share_weixinhaoyou:
                shareToWeixinCircle();
                break;
            case R.id.inner_share_ten_qzone:
                shareToQzone();
                break;
            case R.id.inner_share_ten_qq:
                shareToQq();
                break;
            case R.id.inner_share_copylink:
                ClipboardManager cmb = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the link as plain text and confirms with a toast; no share SDK call is
                // made.
                cmb.setText(content.getLinkUrl());
                ToastUtils.showToast("复制成功");
                break;

        }
        // Every button, cancel included, closes the dialog after its action. This code
        // dereferences dialog, so it expects the dialog built by showShareDialog.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void initDialog() {
        dialog = new CustomDialog(activity, R.style.fn_fullsreen_dialog_tra);
        dialog.setContentView(R.layout.fn_share_ui);
        dialog.attach(activity.getWindowManager(), activity.getWindow(), null, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        bindClickListeners();
    }

    private void bindClickListeners() {
        dialog.findViewById(R.id.inner_share_weibo).setOnClickListener(
                this);
        dialog.findViewById(R.id.inner_share_weixin).setOnClickListener(
                this);
        dialog.findViewById(R.id.inner_share_weixinhaoyou)
                .setOnClickListener(this);
        dialog.findViewById(R.id.inner_share_ten_qzone)
                .setOnClickListener(this);
        dialog.findViewById(R.id.inner_share_ten_qq).setOnClickListener(
                this);
        dialog.findViewById(R.id.inner_share_copylink)
                .setOnClickListener(this);
        // Cancel shares this listener and is handled by the dismiss at the end of onClick.
        dialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
    }


    public void shareToWeibo() {
        weiboShare.share(content, id);
    }


    public void shareToQq() {
        qqShare.share(content, id);
    }

    public void shareToQzone() {
        qzoneShare.share(content, id);
    }

    public void shareToWeixin() {
        weixinShare.share(content, id);
    }

    public void shareToWeixinCircle() {
        weixinCircleShare.share(content, id);
    }

    /**
     * Hosts forward their activity results here so the share SDK can finish platform callbacks.
     * Nothing happens when activity is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null)
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 外部依赖分享回调
     */
    public interface ShareCallback {
        void onComplete();

        void onError();
    }

}

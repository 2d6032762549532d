/*
 * Shares a web page or an app link to QQ through the share SDK. ShareHandler.share first calls
 * checkInstalled, which toasts and stops when QQ is missing. It then calls doShare, which picks
 * shareAppLink or shareWebPage from the content's isShareAPP flag. Both paths build a UMWeb with a
 * title, a thumbnail and a description. They send it with the listener from createShareListener,
 * so results reach the ShareCallback set on the handler.
 */
package com.lorretia.zjz.module.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class QqShare extends ShareHandler {
    public QqShare(Activity activity) {
        this.activity = activity;
    }


    @Override
    protected boolean checkInstalled() {
        if (!isQqInstalled()) {
            ToastUtils.showCustomToast(R.string.share_uninstall_qq, true);
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(ShareContent shareContent) {
        if (shareContent.isShareAPP)
            shareAppLink(shareContent);
        else
            shareWebPage(shareContent);
    }

    @Override
    public void shareWebPage(ShareContent content) {
        UMImage thumb=null;
        // Flash shares always use the launcher icon. Other shares use the content's icon string
        // and fall back to the launcher icon when it is empty.
        if (content.isFlashShare()){
            thumb =  new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher));
        }else {
            if (TextUtils.isEmpty(content.getIcon())) {
                thumb = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.ic_launcher));
            } else {
                thumb = new UMImage(activity, content.getIcon());
            }
        }
        // A null or empty summary becomes three spaces, so the description passed to UMWeb is
        // never empty.
        String summary = TextUtils.isEmpty(content.getSummary()) ? "   " : content.getSummary();
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setThumb(thumb);
        web.setDescription(summary);
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    @Override
    public void shareAppLink(ShareContent content) {
        UMImage thumb = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_launcher));
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setThumb(thumb);
        // Unlike shareWebPage, the summary is passed unchanged here, so it may be null or empty.
        web.setDescription(content.getSummary());
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    private boolean isQqInstalled() {
        // Valid only after share or shareDirectly has set shareApi; before that this call throws.
        return shareApi.isInstall(activity, SHARE_MEDIA.QQ);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }
}

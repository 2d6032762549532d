/*
 * Shares a web page or an app link to Qzone through the share SDK. It follows the same flow as the
 * QQ handler: the install check, then doShare picks shareAppLink or shareWebPage from isShareAPP.
 * The shares are sent on the QZONE platform. The install check and its toast concern the QQ client
 * instead.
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

public class QzoneShare extends ShareHandler {

    public QzoneShare(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected boolean checkInstalled() {
        // The install check queries SHARE_MEDIA.QQ, not QZONE, and shows the QQ-missing message. A
        // device with QQ installed passes this check.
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

    private boolean isQqInstalled() {
        // shareApi is set by share or shareDirectly just before checkInstalled runs.
        return shareApi.isInstall(activity, SHARE_MEDIA.QQ);
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }

    @Override
    public void shareWebPage(ShareContent content) {
        // A null or empty summary becomes two spaces, so the UMWeb description is never empty.
        String summary = TextUtils.isEmpty(content.getSummary()) ? "  " : content.getSummary();
        UMImage thumb = null;
        // Flash shares always use the launcher icon. Otherwise the icon string is used, or the
        // launcher icon when that string is empty.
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
        // The summary is passed unchanged here, so an empty or null summary reaches UMWeb as it
        // is.
        web.setDescription(content.getSummary());
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

}

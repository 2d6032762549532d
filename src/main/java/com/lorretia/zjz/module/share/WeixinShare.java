/*
 * Shares a web page or an app link to WeChat friends through the share SDK. share first calls
 * checkInstalled, which toasts the WeChat-missing message and stops when the check fails. doShare
 * then picks the app-link or web-page builder from isShareAPP. The install check uses getPlatform
 * rather than a fixed platform. A subclass that overrides getPlatform therefore checks and shares
 * on its own platform.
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

public class WeixinShare extends ShareHandler {
    public WeixinShare(Activity activity) {
        this.activity = activity;
    }


    @Override
    protected boolean checkInstalled() {
        if (!isWeixinInstalled()) {
            ToastUtils.showCustomToast(R.string.share_uninstall_wechat, true);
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
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }

    @Override
    public void shareWebPage(final ShareContent shareContent) {
        // A null or empty summary becomes four spaces, so the description is never empty.
        String summary = TextUtils.isEmpty(shareContent.getSummary()) ? "    " : shareContent.getSummary();
        UMImage image = null;
        // There is no flash-share branch here. Only an empty icon string selects the launcher
        // icon.
        if (TextUtils.isEmpty(shareContent.getIcon())) {
            image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher));
        } else {
            image = new UMImage(activity, shareContent.getIcon());
        }
        UMWeb web = new UMWeb(shareContent.getLinkUrl());
        web.setTitle(shareContent.getTitle());
        web.setThumb(image);
        web.setDescription(summary);
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    @Override
    public void shareAppLink(ShareContent shareContent) {
        UMImage image = null;
        image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_launcher));
        UMWeb web = new UMWeb(shareContent.getLinkUrl());
        web.setTitle(shareContent.getTitle());
        web.setThumb(image);
        // No description is set for app-link shares; only the title, link and launcher thumbnail
        // are sent.
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    private boolean isWeixinInstalled() {
        // Depends on getPlatform, so WeixinCircleShare's override makes this check WEIXIN_CIRCLE.
        return shareApi.isInstall(activity, getPlatform());
    }
}

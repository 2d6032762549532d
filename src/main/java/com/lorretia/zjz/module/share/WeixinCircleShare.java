/*
 * Shares to the WeChat circle by reusing WeixinShare's flow. checkInstalled and doShare are
 * inherited. The override of getPlatform retargets both the share and the install check.
 * WeixinShare's install check calls getPlatform, so it queries WEIXIN_CIRCLE here. The two build
 * methods are overridden as well. They add the flash-share thumbnail rule, and the app link gains
 * a description.
 */
package com.lorretia.zjz.module.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.share.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WeixinCircleShare extends WeixinShare {

    public WeixinCircleShare(Activity activity) {
        super(activity);
    }

    @Override
    public void shareWebPage(final ShareContent shareContent) {
        // A null or empty summary becomes three spaces, so the description is never empty.
        String summary = TextUtils.isEmpty(shareContent.getSummary()) ? "   " : shareContent.getSummary();
        UMImage image = null;
        // Flash shares use the launcher icon. Otherwise the icon string is used, or the launcher
        // icon when it is empty.
        if (shareContent.isFlashShare()){
            image =  new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_launcher));
        }else {
            if (TextUtils.isEmpty(shareContent.getIcon())) {
                image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.ic_launcher));
            } else {
                image = new UMImage(activity, shareContent.getIcon());
            }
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
        // Unlike the parent's shareAppLink, this sets a description, passing the summary
        // unchanged.
        web.setDescription(shareContent.getSummary());
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN_CIRCLE;
    }
}

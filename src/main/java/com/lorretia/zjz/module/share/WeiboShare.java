/*
 * Shares a web page or an app link to Weibo through the share SDK, on the SINA platform. It
 * follows ShareHandler's flow: the install check, then doShare picks shareAppLink or shareWebPage
 * from isShareAPP. The web-page description differs from the other platforms: it joins the title,
 * a fixed attribution text and the summary.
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

public class WeiboShare extends ShareHandler {
    @Override
    protected boolean checkInstalled() {
        // Returning false stops share before the loading dialog and doShare run.
        if (!isWeiboInstalled()) {
            ToastUtils.showCustomToast(R.string.share_uninstall_weibo, true);
            return false;
        }
        return true;
    }

    private boolean isWeiboInstalled() {
        return shareApi.isInstall(activity, SHARE_MEDIA.SINA);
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
        UMImage thumb =null;
        // Flash shares use the launcher icon. Otherwise the icon string is used, falling back to
        // the launcher icon when it is empty.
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
        // Java string joining turns a null title or summary into the text "null" inside the
        // description.
        web.setDescription(content.getTitle() + "( 来自 @示例官方 )" + content.getSummary());
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }

    @Override
    public void shareAppLink(ShareContent content) {
        UMImage thumb =new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
               R.mipmap.ic_launcher));
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setThumb(thumb);
        // App-link shares use the plain summary, without the title and attribution text.
        web.setDescription(content.getSummary());
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener()).share();
    }

    /**
     * Unlike the other handlers, the constructor is declared after the methods; it only stores the
     * activity.
     */
    public WeiboShare(Activity activity) {
        this.activity = activity;
    }
}

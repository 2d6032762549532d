/*
 * One shared instance keeps the context from the latest getInstance. checkUpdate copies that
 * context into dialogContext before the request, so the dialog and the link use it even if
 * getInstance is called again with another context before the answer arrives. The request runs on
 * an io thread, and the answer and the dialog are handled on the main thread.
 */
package com.lorretia.zjz.module.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.lorretia.zjz.BuildConfig;
import com.lorretia.zjz.bean.VersionBean;
import com.lorretia.zjz.log.AppLogger;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;

/**
 * Asks sys/app/version for this channel and package. A server version code above
 * BuildConfig.VERSION_CODE shows a dialog whose confirm opens the download link; an equal or
 * older one, a refusal or a failure shows nothing.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";
    /**
     * Created on the first getInstance and reused afterwards; each call only replaces its context.
     */
    private static UpdateChecker instance;

    private Context context;

    /**
     * The dialog is shown on the context of the latest call, so pass the visible activity.
     */
    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        instance.context = context;
        return instance;
    }

    public void checkUpdate() {
        final Context dialogContext = context;
        ApiClient.createApiService()
                .getAppVersion(BuildConfig.FLAVOR, dialogContext.getPackageName())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<VersionBean>() {
                    @Override
                    public void onSuccess(ApiResponse<VersionBean> response) {
                        VersionBean version = response.getData();
                        // Example: a server code of 12 against VERSION_CODE 11 shows the dialog,
                        // while 11 does not. A refusal or missing data is skipped without a
                        // message.
                        if (response.isSucess() && version != null && version.getVersionCode() > BuildConfig.VERSION_CODE) {
                            showUpdateDialog(dialogContext, version);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // Failures are only logged; the user sees nothing.
                        AppLogger.d(TAG, "version check failed");
                    }
                });
    }

    private void showUpdateDialog(final Context dialogContext, final VersionBean version) {
        new AlertDialog.Builder(dialogContext)
                .setTitle("发现新版本 " + version.getVersionName())
                .setMessage(version.getDescription())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The link is opened with ACTION_VIEW, so the system chooses which app
                        // handles it.
                        dialogContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getDownloadUrl())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}

/*
 * track sends one event name on an io thread and logs the status, or the failure, on the main
 * thread. No result reaches the caller and nothing is retried.
 */
package com.lorretia.zjz.module.track;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.log.AppLogger;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;

/**
 * Sends a page or action event to statistics/track/event. Fire-and-forget: the answer is only
 * logged.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void track(final String event) {
        ApiClient.createApiService()
                .trackEvent(event)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ResultBean> response) {
                        // The status is logged as received, whether or not it means success; event
                        // is captured from the outer call for the message.
                        AppLogger.d(TAG, "event " + event + ": " + response.getStatus());
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        AppLogger.d(TAG, "event " + event + " not sent");
                    }
                });
    }
}

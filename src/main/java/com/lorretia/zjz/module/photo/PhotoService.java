/*
 * Sends an event name to the tracking endpoint through ApiClient's service. The request is made on
 * the io scheduler.
 */
package com.lorretia.zjz.module.photo;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;

/**
 * Fire-and-forget page event (statistics/track/event). Both the response and any error are ignored,
 * so callers get no result.
 */
public class PhotoService {
    
    /**
     * event is passed to the service unchanged. Every call starts a new, independent request, and
     * nothing limits how many run at once.
     */
    public static void trackEvent(String event){
        ApiClient.createApiService().trackEvent(event)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ResultBean> o) {
        
                    }
    
                    @Override
                    public void onFailure(NetException e) {
        
                    }
                });
    }
    
}

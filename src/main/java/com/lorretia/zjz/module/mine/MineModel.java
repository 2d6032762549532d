/*
 * Wraps the two network calls behind the personal screen, each fetching one bean through
 * ApiClient's service and reporting to a ModelCallback. Requests run on the RxJava io scheduler
 * and results are delivered on the Android main thread, so callbacks can update views directly.
 * Both methods follow the same pattern and differ only in the endpoint and bean type.
 */
package com.lorretia.zjz.module.mine;

import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;

public class MineModel {

    /**
     * 加载客服服务文案
     */
    public void loadCustomServer(final ModelCallback modelCallback) {
        ApiClient.createApiService()
                .getServerMessages()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ServerMessageBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ServerMessageBean> apiResponse) {
                        // A response that arrives but is not successful is reported through
                        // onError, just like a network failure, so callers cannot tell the two
                        // apart.
                        if (apiResponse.isSucess()) {
                            modelCallback.onSuccess(apiResponse);
                        } else {
                            modelCallback.onError();
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        modelCallback.onError();
                    }
                });
    }

    /**
     * 加载分享应用的信息
     */
    public void loadShareApp(final ModelCallback modelCallback) {
        ApiClient.createApiService()
                .getShareInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ShareAppBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ShareAppBean> apiResponse) {
                        if (apiResponse.isSucess()) {
                            modelCallback.onSuccess(apiResponse);
                        } else {
                            modelCallback.onError();
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        modelCallback.onError();
                    }
                });
    }



    /**
     * The response is passed untyped, so the caller casts getData to the bean type of the request
     * it made.
     */
    interface ModelCallback {
        void onSuccess(ApiResponse apiResponse);

        void onError();
    }
}

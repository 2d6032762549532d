/*
 * Fetches the help list from the API service on an IO thread and delivers it on the main thread.
 * Only a successful response reaches the callback; an unsuccessful response or a network failure
 * shows a toast, and the callback is not called.
 */
package com.lorretia.zjz.module.help;

import com.lorretia.zjz.bean.help.HelpListBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帮助模块（model）
 */
public class HelpModel {

    /**
     * 加载帮助列表
     */
    public void fetchHelpList(final Callback callback) {
        ApiClient.createApiService()
                .getHelpList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HelpListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<HelpListBean> response) {
                        if(response.isSucess()) {
                            // The data is passed on without a check here;
                            // HelpActivity.showHelpList tests it for null before use.
                            callback.onHelpLoaded(response.getData());
                        } else {
                            ToastUtils.showToast("网络不给力");
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }

    /**
     * 帮助回调处理
     */
    interface Callback {
        void onHelpLoaded(HelpListBean helpListBeans);
    }
}

/*
 * Fetches the address list on an io thread and answers on the main thread, turning three outcomes
 * into two callback calls: success with the whole response, or failure after a toast of either the
 * server's message or a fixed text.
 */
package com.lorretia.zjz.module.addresslist;

import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's delivery addresses (address/list).
 */
public class AddressModel {

    public void requestAddressList(final AddressCallback callback) {
        ApiClient.createApiService()
                .getAddressList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AddressListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<AddressListBean> response) {
                        // A reply that arrives but is flagged unsuccessful counts as a failure for
                        // the caller; only the toasted text differs from a network failure.
                        if (response.isSucess()) {
                            callback.onSuccess(response);
                        } else {
                            ToastUtils.showToast(response.getMessage());
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        ToastUtils.showToast("网络不给力");
                        callback.onFailure();
                    }
                });
    }

    public interface AddressCallback {
        /**
         * Takes the raw ApiResponse type, so the caller reads the address data out of it without
         * the generic type.
         */
        void onSuccess(ApiResponse apiResponse);

        void onFailure();
    }
}

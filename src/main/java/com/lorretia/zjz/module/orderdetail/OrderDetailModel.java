/*
 * Sends a confirm-receipt request for one order number through the shared API service. The call
 * runs on the IO scheduler, and the outcome arrives on the main thread. A reply flagged
 * unsuccessful and a network error both end in the callback's onFailure, each with a toast of the
 * returned message.
 */
package com.lorretia.zjz.module.orderdetail;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

public class OrderDetailModel {

    public void confirmReceipt(String orderNumber, final ConfirmReceiptCallback callback) {
        LoadDataPostJsonObject jsonObject = LoadDataPostJsonObject.getInstance();
        ApiClient.createApiService()
                .confirmPrintOrder(jsonObject.GetStringJsonObj(jsonObject.GetStringToList("orderNumber"), orderNumber))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ResultBean> t) {
                        // Only a reply flagged successful reaches onSuccess, and it receives the
                        // whole ApiResponse rather than its unwrapped data.
                        if (t.isSucess()) {
                            callback.onSuccess(t);
                        } else {
                            // Here the callback fires before the toast, while a network failure
                            // toasts first; onFailure never receives the message.
                            callback.onFailure();
                            ToastUtils.showToast(t.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        ToastUtils.showToast(e.getMessage());
                        callback.onFailure();
                    }
                });
    }

    public interface ConfirmReceiptCallback {
        void onSuccess(ApiResponse apiResponse);

        void onFailure();
    }
}

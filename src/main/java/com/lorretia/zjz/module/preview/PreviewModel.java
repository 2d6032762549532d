/*
 * Creates an order from a photo number through the API client and reports the outcome through
 * OrderCallback. The request body is a JSON object with one photoNumber field; the call runs on
 * the Rx io scheduler and delivers its result on the Android main thread.
 */
package com.lorretia.zjz.module.preview;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

public class PreviewModel {
    public void fetchOrder(String photoNumber,final OrderCallback callback) {
        ApiClient.createApiService().submitPhoto(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("photoNumber"),
                        photoNumber))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Order>() {
                    @Override
                    public void onSuccess(ApiResponse<Order> orderApiResponse) {
                        // An unsuccessful response passes the server message to onFailure. A
                        // network exception passes a fixed text instead, so onFailure receives
                        // text from both paths.
                        if (orderApiResponse.isSucess()){
                            callback.onSuccess(orderApiResponse.getData());
                        }else {
                            callback.onFailure(orderApiResponse.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onFailure("网络不给力");
                    }
                });
    }

    /**
     * Its methods are invoked on the main thread because of the observeOn call in fetchOrder.
     */
    interface OrderCallback {
        void onSuccess(Order data);
        void onFailure(String message);
    }


}

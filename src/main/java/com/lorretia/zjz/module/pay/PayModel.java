package com.lorretia.zjz.module.pay;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Payment requests: the pre-pay data for an order (order/pay), the server's view of an order's
 * payment (order/pay/status) and the order itself (order/detail/v2).
 */
public class PayModel {

    /**
     * Asks order/pay for the data the Alipay or WeChat SDK needs. payType is "1" (WeChat) or
     * "2" (Alipay).
     */
    public void getPrePayInfo(String orderNumber, String payType, final PrePayCallback callback) {
        LoadDataPostJsonObject jsonObject = LoadDataPostJsonObject.getInstance();
        ApiClient.createApiService()
                .createPrePay(jsonObject.GetStringJsonObj(jsonObject.GetStringToList("orderNumber", "payType"), orderNumber, payType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PrePayInfoBean>() {
                    @Override
                    public void onSuccess(ApiResponse<PrePayInfoBean> response) {
                        if (response.isSucess()) {
                            callback.onSuccess(response.getData());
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

    /**
     * Asks the server whether the order is paid (order/pay/status). The order it answers with
     * carries the status: 20 is paid.
     */
    public void queryPayResult(int orderId, String orderNumber, int payType, final OrderCallback callback) {
        ApiClient.createApiService()
                .getOrderPayStatus(orderId, orderNumber, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createOrderSubscriber(callback));
    }

    /**
     * Loads one order (order/detail/v2). An order known only by its number is asked for with id 0.
     */
    public void queryOrder(int orderId, String orderNumber, final OrderCallback callback) {
        ApiClient.createApiService()
                .getOrderDetail(orderId, orderNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createOrderSubscriber(callback));
    }

    private ApiSubscriber<Order> createOrderSubscriber(final OrderCallback callback) {
        return new ApiSubscriber<Order>() {
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                if (response.isSucess()) {
                    callback.onSuccess(response.getData());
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
        };
    }

    public interface PrePayCallback {
        void onSuccess(PrePayInfoBean info);

        void onFailure();
    }

    public interface OrderCallback {
        void onSuccess(Order order);

        void onFailure();
    }
}

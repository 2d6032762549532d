/*
 * Drives the order detail screen: each presenter call starts a request on a model and turns its
 * callback into view updates. Order lookup, prepay and payment-result checks go through one
 * PayModel that lives as long as the presenter. Receipt confirmation creates a fresh
 * OrderDetailModel on each call. The constructor registers the presenter with the view, so the
 * view must exist before the presenter is built.
 */
package com.lorretia.zjz.module.orderdetail;

import android.support.annotation.Nullable;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.pay.PayModel;
import com.lorretia.zjz.retrofit.callback.ApiResponse;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

    private OrderDetailContract.View view;

    private PayModel payModel;


    public OrderDetailPresenter(OrderDetailContract.View view) {
        this.view = view;
        payModel = new PayModel();
        // Registering with the view inside the constructor means creating the presenter is enough
        // to connect the two; the reference is handed out before the constructor finishes.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void queryOrder(@Nullable int orderId, @Nullable String orderNumber) {
        view.showLoading();
        payModel.queryOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderLoaded(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });

    }

    @Override
    public void confirmReceipt(String orderNumber) {
        OrderDetailModel model = new OrderDetailModel();
        model.confirmReceipt(orderNumber, new OrderDetailModel.ConfirmReceiptCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The raw ApiResponse is untyped, so its payload is cast to ResultBean here.
                view.onReceiptConfirmed((ResultBean) apiResponse.getData());
            }

            // The user learns of a failure only from the model's toast; the view gets no call.
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void prePay(String orderNumber, String payWay) {
        view.showLoading();
        payModel.getPrePayInfo(orderNumber, payWay, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.onPrePayLoaded(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrePayFailed();
            }
        });
    }

    @Override
    public void payOrderWithType(int id, String orderNumber, int payType) {
        // Both outcomes close the loading indicator; on success the refreshed order goes to
        // onOrderRefreshed, and on failure the view gets no other call.
        payModel.queryPayResult(id, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderRefreshed(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}

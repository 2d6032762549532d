/*
 * Connects PayContract.View to a PayModel and forwards each model callback to a matching view
 * method. The constructor creates the model and registers this presenter with the view. prePay
 * shows the loading dialog before it fetches pre-pay info. payOrder queries the payment result,
 * and on either outcome it hides the dialog and hands the view the paid order or the order id and
 * number.
 */
package com.lorretia.zjz.module.pay;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PayPresenter implements PayContract.Presenter {
    private PayContract.View view;
    private PayModel model;

    /**
     * The view must be passed in here, because setPresenter is called on it during construction,
     * so the view holds its presenter as soon as this constructor returns.
     */
    public PayPresenter(PayContract.View view) {
        this.view = view;
        model = new PayModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void prePay(String orderNumber, String payType) {
        view.showLoading();
        model.getPrePayInfo(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean info) {
                view.hideLoading();
                view.onPrePayInfo(info);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPrePayFailed();
            }
        });
    }

    @Override
    public void payOrder(int orderId, String orderNumber, int payType) {
        // No dialog is shown before this query; the hideLoading calls below only close one the
        // caller may already have open.
        model.queryPayResult(orderId, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderPaid(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayError(orderId, orderNumber);
            }
        });
    }
}

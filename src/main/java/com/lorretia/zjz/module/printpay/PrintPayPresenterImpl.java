/*
 * Bridges PrintPayView and PayModel: each request goes to the model with a callback that forwards
 * the outcome to the view, with no state kept beyond the two references.
 */
package com.lorretia.zjz.module.printpay;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.pay.PayModel;

public class PrintPayPresenterImpl implements PrintPayContract.PrintPayPresenter {
    private PrintPayContract.PrintPayView view;
    private PayModel payModel;

    public PrintPayPresenterImpl(PrintPayContract.PrintPayView view) {
        this.view = view;
        payModel = new PayModel();
        // Registers itself with the view at once, so constructing it is all the view needs to
        // obtain a presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestPrepay(String orderNumber, String payType) {
        // Loading stays visible after a prepay success; in this class only the status check
        // callbacks hide it.
        view.showLoading();
        payModel.getPrePayInfo(orderNumber, payType, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean payInfoBean) {
                view.showPrePayInfo(payInfoBean);
            }

            @Override
            public void onFailure() {
                view.onPrePayFailed();
            }
        });
    }

    @Override
    public void queryPayStatus(final int orderId, final String orderNum, int payType) {
        payModel.queryPayResult(orderId, orderNum, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showOrderPaid(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayError(orderId, orderNum);
            }
        });
    }
}

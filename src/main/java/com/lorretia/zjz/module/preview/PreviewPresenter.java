/*
 * Drives the preview screen. It creates its own PreviewModel, registers itself with the view in
 * the constructor, and turns each model callback into a view call. loadOrder wraps the order
 * request in the loading dialog and shows any failure message as a toast. prePay and payOrder
 * build a new PayModel on each call. They forward the pre-pay info, the paid order, or the failing
 * id and number to the view.
 */
package com.lorretia.zjz.module.preview;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.pay.PayModel;
import com.lorretia.zjz.utils.ToastUtils;

public class PreviewPresenter  implements PreviewContract.Presenter {
    private PreviewContract.View view;
    private PreviewModel model;

    public PreviewPresenter(PreviewContract.View view) {
        this.view = view;
        model = new PreviewModel();
        view.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void loadOrder(String photoNumber) {
        // Every exit from the callback below hides the dialog shown here; a network error comes
        // to onFailure as well.
        view.showLoading();
        model.fetchOrder(photoNumber, new PreviewModel.OrderCallback() {
            @Override
            public void onSuccess(Order data) {

                view.hideLoading();
                view.onOrderLoaded(data);
            }

            @Override
            public void onFailure(String message) {
                view.hideLoading();
                ToastUtils.showToast2(message,true);
            }
        });
    }

    @Override
    public void prePay(String orderNumber, String payType) {
        view.showLoading();
        // The dialog is shown before this request and hidden on both outcomes, in the same way as
        // PayPresenter.prePay.
        new PayModel().getPrePayInfo(orderNumber, payType, new PayModel.PrePayCallback() {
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
    public void payOrder(final int orderId, final String orderNumber, int payType) {
        new PayModel().queryPayResult(orderId, orderNumber, payType, new PayModel.OrderCallback() {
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

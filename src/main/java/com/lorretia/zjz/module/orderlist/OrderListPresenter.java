/*
 * Drives the order list screen by turning view requests into model calls and model callbacks into
 * view updates, with most requests wrapped in showLoading and hideLoading. Loading a page also
 * syncs a local store of order states, keeping entries only for pending orders. Confirming receipt
 * chains into a single-order query, so the confirmed row is refreshed. PayModel and
 * OrderDetailModel are created on each call; only OrderListModel lives as long as the presenter.
 */
package com.lorretia.zjz.module.orderlist;

import android.support.annotation.Nullable;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.orderdetail.OrderDetailModel;
import com.lorretia.zjz.module.pay.PayModel;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.ToastUtils;

public class OrderListPresenter implements OrderListContract.Presenter {

    private OrderListContract.View view;

    private OrderListModel orderModel;


    public OrderListPresenter(OrderListContract.View view) {
        this.view = view;
        orderModel = new OrderListModel();
        // The activity gets its presenter through this call, and the call happens before the
        // constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadOrders(int pageNo) {
        view.showLoading();
        orderModel.requestOrderList(pageNo, new OrderListModel.ListCallback() {
            @Override
            public void onSuccess(OrderListBean orderList) {
                view.hideLoading();
                // When the data is null, the view gets no page callback after loading is hidden.
                if (orderList.getData() != null) {

                    for (int i = 0; i < orderList.getData().size(); i ++) {
                        Order o = orderList.getData().get(i);
                        // Each order on the page updates the local store: status 10 is saved as
                        // state 0, and any other status clears its entry. For example, orders 5
                        // (status 10) and 6 (status 20) leave 5 stored as 0 and no entry for 6.
                        if (10 == o.getStatus()) {
                            LocalOrderStore.getInstance().saveOrderState("" + o.getId(), "0");
                        } else {
                            LocalOrderStore.getInstance().remove("" + o.getId());
                        }
                    }

                    view.onOrdersLoaded(orderList);
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onOrdersLoadFailed();
            }
        });
    }

    @Override
    public void prePay(String orderNumber, String payWay) {
        view.showLoading();
        PayModel payModel = new PayModel();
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
        PayModel payModel = new PayModel();
        // Success hands the queried order to onPaySuccess, which decides from its status whether
        // payment went through; failure passes the id and number to onPayError.
        payModel.queryPayResult(id, orderNumber, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPaySuccess(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayError(id, orderNumber);
            }
        });
    }

    @Override
    public void confirmReceipt(final Order order) {
        view.showLoading();

        OrderDetailModel model = new OrderDetailModel();
        model.confirmReceipt(order.getOrderNumber(), new OrderDetailModel.ConfirmReceiptCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.hideLoading();
                ToastUtils.showToast2("确认收货成功", false);

                // After the server confirms, the order is queried again so the view gets its new
                // state through onOrderUpdated.
                queryOrder(order.getId(), order.getOrderNumber());
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void queryOrder(@Nullable final int orderId, @Nullable final String orderNumber) {
        view.showLoading();
        PayModel payModel = new PayModel();
        payModel.queryOrder(orderId, orderNumber, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.onOrderUpdated(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}

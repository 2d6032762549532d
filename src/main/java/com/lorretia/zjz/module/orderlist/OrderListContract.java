/*
 * Declares the callbacks between the order list screen and its presenter. The presenter loads
 * pages, fetches prepay data, checks payment results, confirms receipt and refreshes single
 * orders. The view receives each outcome, and onPayError carries the id and number of the order
 * whose result check failed.
 */
package com.lorretia.zjz.module.orderlist;

import android.support.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class OrderListContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void onOrdersLoaded(OrderListBean orders);

        void onOrdersLoadFailed();

        void onPrePayLoaded(PrePayInfoBean payInfoBean);

        void onPrePayFailed();

        void onPaySuccess(Order order);

        void onOrderUpdated(Order order);

        void onPayError(@Nullable int orderId, @Nullable String orderNumber);
    }

    interface Presenter extends BasePresenter {

        /**
         * pageNo counts from 1 for the first page.
         */
        void loadOrders(int pageNo);

        void queryOrder(@Nullable int orderId, @Nullable String orderNumber);

        void payOrderWithType(int orderId, String orderNumber, int payWay);

        void confirmReceipt(Order order);

        void prePay(String orderNumber, String payWay);
    }
}

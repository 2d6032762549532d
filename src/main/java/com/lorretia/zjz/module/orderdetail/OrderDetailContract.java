/*
 * Declares the callbacks between the order detail screen and its presenter. The presenter takes
 * receipt confirmation, order lookup, prepay and payment-result requests, and it answers through
 * the view's loading, loaded, refreshed and prepay callbacks.
 */
package com.lorretia.zjz.module.orderdetail;

import android.support.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void onReceiptConfirmed(ResultBean result);

        void onOrderRefreshed(Order order);

        void onOrderLoaded(Order order);

        void onPrePayLoaded(PrePayInfoBean payInfoBean);

        void onPrePayFailed();

    }

    interface Presenter extends BasePresenter {

        void confirmReceipt(String orderNumber);

        /**
         * orderId is a primitive int, so it always carries a value whatever the annotation says.
         */
        void queryOrder(@Nullable int orderId, @Nullable String orderNumber);

        void payOrderWithType(int orderId, String orderNumber, int payWay);

        void prePay(String orderNumber, String payWay);

    }
}

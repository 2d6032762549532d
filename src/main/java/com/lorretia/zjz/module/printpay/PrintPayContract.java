/*
 * Defines the two sides of the print payment screen: the presenter takes prepay and status-check
 * requests, and the view receives prepay parameters, the checked order, failure callbacks and
 * loading state changes.
 */
package com.lorretia.zjz.module.printpay;

import android.support.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PrintPayContract {
    interface PrintPayPresenter extends BasePresenter {
        /**
         * payType is passed as a string here but as an int to queryPayStatus.
         */
        void requestPrepay(String orderNumber, String payType);
        void queryPayStatus(int orderId, String orderNum, int payType);
    }

    /**
     * Implemented by PrintPayActivity, which receives its presenter through setPresenter.
     */
    interface PrintPayView extends BaseView<PrintPayPresenter> {
        void showPrePayInfo(PrePayInfoBean payInfoBean);
        void showOrderPaid(Order order);
        void onPrePayFailed();
        void onPayError(@Nullable int orderId, @Nullable String orderNum);
        void showLoading();
        void hideLoading();
    }
}

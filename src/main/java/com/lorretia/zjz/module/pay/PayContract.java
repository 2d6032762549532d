package com.lorretia.zjz.module.pay;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PayContract {

    interface Presenter extends BasePresenter {

        /**
         * payType is "1" (WeChat Pay) or "2" (Alipay).
         */
        void prePay(String orderNumber, String payType);

        /**
         * Asks the server whether the order is paid, after the SDK reported success.
         */
        void payOrder(int orderId, String orderNumber, int payType);
    }

    /**
     * Implemented by PayActivity, which gets its presenter through setPresenter.
     */
    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void onPrePayInfo(PrePayInfoBean info);

        void onPrePayFailed();

        void onOrderPaid(Order order);

        void onPayError(int orderId, String orderNumber);
    }
}

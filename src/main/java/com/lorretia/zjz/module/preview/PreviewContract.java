/*
 * Declares both sides of the preview screen. The presenter can load an order by photo number,
 * fetch pre-pay info and check payment. The view gets a callback for each result and controls the
 * loading dialog.
 */
package com.lorretia.zjz.module.preview;

import android.support.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PreviewContract {
    interface Presenter extends BasePresenter {
        void loadOrder(String photoNumber);
        void prePay(String orderNumber, String payType);

        /**
         * payType is an int here, while prePay takes it as a String.
         */
        void payOrder(int id, String orderNumber, int payType);

    }

    interface View extends BaseView<Presenter> {
        void onOrderLoaded(Order data);
        void onPrePayInfo(PrePayInfoBean info);
        void onOrderPaid(Order order);

        void onPayError(@Nullable int orderId, @Nullable String orderNumber);

        void showLoading();

        void hideLoading();

        void onPrePayFailed();
    }
}

package com.lorretia.zjz.module.printsubmit;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;

public class PrintSubmitContract {

    interface Presenter extends BasePresenter {

        /**
         * type 1 names the photo by its id, type 2 by its photo number. An address id of "0" means
         * no address.
         */
        void submitOrder(int type, String photoIdOrNumber, String address_id, String expressType, String printCount);

        /**
         * Loads the express types.
         */
        void loadExpressList();

        void loadAddress();

        void requestPrice(int type, String photoIdOrNumber, int expressType, int printCount);

        void payOrder(String order_num, String pay_type);

        /**
         * Asks the server whether the order is paid: order id, order number, pay type.
         */
        void queryPayResult(int orderId, String order_num, int payType);

        /**
         * Loads the alert.
         */
        void loadAlert();
    }

    /**
     * Implemented by PrintSubmitActivity, which gets its presenter through setPresenter.
     */
    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showAddressList(AddressListBean addressList);

        void showExpressList(ExpressListBean expressList);

        void showAlert(AlertBean alert);

        void showPriceInfo(PrintOrderPrice price);

        void onOrderCreated(Order order);

        void onPayCancel();

        void showPrePayInfo(PrePayInfoBean prePayInfo);

        void onOrderEmpty();

        void onPaid(Order order);

        void onError(int orderId, String orderNumber);
    }
}

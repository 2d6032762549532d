/*
 * Turns requests from the print-order submit view into calls on PrintSubmitModel, AddressModel and
 * PayModel, and passes each result back to the view. Each result's data is cast to the type that
 * view method expects. Most requests are wrapped in showLoading and hideLoading on the view. The
 * type argument picks one of two model endpoints for creating an order and for pricing it. The
 * order runs submitOrder, then payOrder, then queryPayResult, with the view taking the order
 * number from onOrderCreated and the pay data from showPrePayInfo.
 */
package com.lorretia.zjz.module.printsubmit;

import android.text.TextUtils;

import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.module.addresslist.AddressModel;
import com.lorretia.zjz.module.pay.PayModel;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.utils.ToastUtils;

/**
 * Presenter for the print-order submit screen. The constructor calls view.setPresenter(this), so the
 * view has its presenter as soon as the constructor returns.
 */
public class PrintSubmitPresenter implements PrintSubmitContract.Presenter {
    /**
     * Set once in the constructor and never replaced. Every callback below reports into this view.
     */
    private PrintSubmitContract.View view;
    /**
     * Each presenter builds its own model, which handles the express list, the alert, order
     * creation and pricing.
     */
    private PrintSubmitModel model;

    public PrintSubmitPresenter(PrintSubmitContract.View view){
        this.view = view;
        this.model = new PrintSubmitModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitOrder(int type, String photoIdOrNumber, String address_id, String expressType, String printCount) {
        // An address id of "0" means no delivery address is chosen. The toast asks the user to add
        // one, and the method returns before showLoading, so no dialog is left open. A null id
        // does not equal "0" under TextUtils.equals, so it goes on to the request.
        if (TextUtils.equals("0",address_id)){
            ToastUtils.showToast("请添加收货信息");
            return;
        }
        view.showLoading();
        // Only type 1 uses createOrder. Every other value uses createOrderAlt with the same four
        // arguments.
        if(type==1){
            model.createOrder(photoIdOrNumber, address_id, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // The response data is cast to Order, so the model must deliver an Order
                    // payload on success.
                    view.onOrderCreated((Order) apiResponse.getData());
                    view.hideLoading();
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    // A failed creation is reported to the view as a pay cancel, after the dialog
                    // is dismissed.
                    view.onPayCancel();
                }
            });
        }else{
            model.createOrderAlt(photoIdOrNumber, address_id, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    view.hideLoading();
                    view.onOrderCreated((Order) apiResponse.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.onPayCancel();
                }
            });
        }

    }


    /**
     * Fetches the express list. Failures are ignored, so the view keeps
     * whatever it already shows.
     */
    @Override
    public void loadExpressList() {
        // Runs with no loading dialog, so it can be started next to the other loads without
        // touching the dialog.
        model.fetchExpressList(new PrintSubmitModel.PrintSubmitCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.showExpressList((ExpressListBean) apiResponse.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void loadAddress() {
        view.showLoading();
        // A fresh AddressModel is made for each call. On success the dialog closes before the list
        // is shown.
        new AddressModel().requestAddressList(new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.hideLoading();
                view.showAddressList((AddressListBean) apiResponse.getData());
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void requestPrice(int type,String photoIdOrNumber, int expressType, int printCount) {
        view.showLoading();
        // Uses the same type split as submitOrder: 1 goes to fetchPrice, anything else to
        // fetchPriceAlt. Unlike submitOrder, expressType and printCount arrive here as ints.
        if(type==1){
            model.fetchPrice(photoIdOrNumber, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    view.hideLoading();
                    view.showPriceInfo((PrintOrderPrice) apiResponse.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        }else{
            model.fetchPriceAlt(photoIdOrNumber, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    view.hideLoading();
                    view.showPriceInfo((PrintOrderPrice) apiResponse.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        }

    }

    @Override
    public void payOrder(String order_num, String pay_type) {
        view.showLoading();
        // PrePayCallback hands over the PrePayInfoBean itself, not an ApiResponse. A failure is
        // reported to the view as onOrderEmpty.
        new PayModel().getPrePayInfo(order_num, pay_type, new PayModel.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean prePayInfoBean) {
                view.showPrePayInfo(prePayInfoBean);
            }

            @Override
            public void onFailure() {
                view.onOrderEmpty();
            }
        });
    }

    @Override
    public void queryPayResult(int orderId, String order_num, int payType) {
        // Hides loading on both outcomes. On failure, orderId and order_num are handed back to the
        // view through onError.
        new PayModel().queryPayResult(orderId, order_num, payType, new PayModel.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onPaid(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onError(orderId, order_num);
            }
        });
    }

    /**
     * Fetches the alert. Failures are ignored.
     */
    @Override
    public void loadAlert() {
        // Like loadExpressList, runs with no loading dialog.
        model.fetchAlert(new PrintSubmitModel.PrintSubmitCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                view.showAlert((AlertBean) apiResponse.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }
}

/*
 * Builds and pays a print order. onCreate reads the photo, registers two receivers and asks the
 * presenter for the address, the express types and a notice. The express list checks its first
 * type, which makes the first price request. Submitting creates the order, and the PayDialog
 * choice then fetches pre-pay data and starts WeChat Pay or Alipay. A client success goes through
 * MSG_PAY_CHECK to a server check two seconds later. A paid order opens PaySuccessActivity, while
 * a failure, an error or missing pre-pay data opens PrintPayActivity for the same order.
 */
package com.lorretia.zjz.module.printsubmit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.bean.pay.PrintPayBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.dialog.PayDialog;
import com.lorretia.zjz.module.pay.PayResult;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.printpay.PrintPayActivity;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * Print order for the photo in the "printpay_bean" extra (PrintPayBean: type 1 names the photo by
 * its id, type 2 by its photo number). The user's default address, the express type and the
 * number of copies make the order; each change of the last two asks the server for the price.
 * A created order is paid through the pay sheet (PayDialog); an order left unpaid goes on to its
 * pay page (PrintPayActivity), whose "closeactivity_action" broadcast closes this screen.
 */
public class PrintSubmitActivity extends BaseActivity implements View.OnClickListener, PrintSubmitContract.View {
    /**
     * The only message code the handler acts on.
     */
    private static final int MSG_PAY_CHECK = 1;

    private PrintSubmitContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    private PrintPayBean printPayBean;
    private LinearLayout addressLayout;
    private TextView addAddressView;
    private TextView addressNameView;
    private TextView addressMobileView;
    private TextView addressDetailView;
    private RadioGroup expressGroup;
    private TextView countView;
    private TextView priceView;
    private TextView alertView;

    /**
     * "0" while the user has no address.
     */
    private String addressId = "0";
    /**
     * Set only by the express group's listener, so it stays 0 until an express type is checked.
     */
    private int expressType;
    /**
     * Never below 1, since the minus button stops at 1.
     */
    private int printCount = 1;
    /**
     * Null until onOrderCreated; the pay check, the pre-pay request and the pay page read it.
     */
    private Order order;
    /**
     * 2 takes the Alipay branch and 1 WeChat Pay, as showPrePayInfo reads it; the pay sheet's
     * choice replaces it.
     */
    private int payType = 2;
    private BroadcastReceiver closeReceiver;
    private BroadcastReceiver payReceiver;

    /**
     * Created on the main thread, so the delayed check runs there even when the message comes from
     * the Alipay worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_CHECK) {
                showLoading();
                // The server learns of a payment from the pay platform, which can take a moment.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the pay type picked in the pay sheet, so the server checks the same
                        // channel that was paid through.
                        presenter.queryPayResult(order.getId(), order.getOrderNumber(), payType);
                    }
                }, 2000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_submit);
        // The new object is not stored here; the presenter field is filled through setPresenter.
        new PrintSubmitPresenter(this);
        loadingDialog = new LoadingDialog(this);

        addressLayout = findViewById(R.id.print_submit_address_layout);
        addAddressView = findViewById(R.id.print_submit_addaddress);
        addressNameView = findViewById(R.id.print_submit_address_name);
        addressMobileView = findViewById(R.id.print_submit_address_mobile);
        addressDetailView = findViewById(R.id.print_submit_address_detail);
        expressGroup = findViewById(R.id.print_submit_express_group);
        countView = findViewById(R.id.print_submit_count);
        priceView = findViewById(R.id.print_submit_price);
        alertView = findViewById(R.id.print_submit_alert);
        findViewById(R.id.print_submit_back).setOnClickListener(this);
        findViewById(R.id.print_submit_minus).setOnClickListener(this);
        findViewById(R.id.print_submit_plus).setOnClickListener(this);
        findViewById(R.id.print_submit_button).setOnClickListener(this);
        // The listener is set before showExpressList fills the group, so checking the first button
        // there already asks for a price.
        expressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each express button's id is its express type.
                expressType = checkedId;
                requestPrice();
            }
        });

        // Callers must pass the PrintPayBean; its type and idnumber name the photo in every price
        // and order request.
        printPayBean = (PrintPayBean) getIntent().getSerializableExtra("printpay_bean");
        FrescoLoader.getInstance().loadImage((SimpleDraweeView) findViewById(R.id.print_submit_photo), printPayBean.getUrl());
        ((TextView) findViewById(R.id.print_submit_photoname)).setText(printPayBean.getPhotoname());
        ((TextView) findViewById(R.id.print_submit_includecount)).setText(printPayBean.getIncludecount() + "张/版");
        // Shows the starting count of 1.
        countView.setText(printCount + "");

        // Any sender of this action closes the page; the intent's extras are not read.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(closeReceiver, new IntentFilter("closeactivity_action"));
        // WeChat Pay answers through this broadcast: pay_order_status 0 is the client's success.
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as -3 and, like any value other than 0, counts as not
                // paid.
                if (intent.getIntExtra("pay_order_status", -3) == 0) {
                    handler.sendEmptyMessage(MSG_PAY_CHECK);
                } else {
                    onNotPaid();
                }
            }
        };
        registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"));

        // Each answer fills its own part of the form through the show methods below.
        presenter.loadAddress();
        presenter.loadExpressList();
        presenter.loadAlert();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.print_submit_back:
                finish();
                break;
            case R.id.print_submit_minus:
                // Keeps printCount at 1 or more; at 1 the tap changes nothing and asks for no
                // price.
                if (printCount > 1) {
                    printCount--;
                    countView.setText(printCount + "");
                    requestPrice();
                }
                break;
            case R.id.print_submit_plus:
                // There is no upper bound here; each step asks for a new price with the new count.
                printCount++;
                countView.setText(printCount + "");
                requestPrice();
                break;
            case R.id.print_submit_button:
                // Sends the current address, express type and count as text; for example, a user
                // with no address and two copies sends "0" and "2".
                presenter.submitOrder(printPayBean.getType(), printPayBean.getIdnumber(), addressId,
                        expressType + "", printCount + "");
                break;
            default:
                break;
        }
    }

    private void requestPrice() {
        // Sends the numbers as they are, while submitOrder sends them as text.
        presenter.requestPrice(printPayBean.getType(), printPayBean.getIdnumber(), expressType, printCount);
    }

    @Override
    public void setPresenter(PrintSubmitContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the default address, else the first one; with none the add-address state stays.
     */
    @Override
    public void showAddressList(AddressListBean addressList) {
        List<AddressListBean.AddressBean> addresses = addressList.getData();
        // A null list and an empty list both reset to the add-address state, so an earlier
        // addressId is not kept.
        if (addresses == null || addresses.isEmpty()) {
            addressId = "0";
            addressLayout.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
            return;
        }
        // The first entry is the fallback when none has isDefault 1; the loop stops at the first
        // default, so flags 0, 1, 1 pick the second address.
        AddressListBean.AddressBean address = addresses.get(0);
        for (AddressListBean.AddressBean item : addresses) {
            if (item.getIsDefault() == 1) {
                address = item;
                break;
            }
        }
        addressId = address.getId() + "";
        addressNameView.setText(address.getName());
        addressMobileView.setText(address.getMobile());
        // The parts are joined with no separator.
        addressDetailView.setText(address.getProvince() + address.getCity() + address.getDistrict()
                + address.getDetailedAddress());
        addressLayout.setVisibility(View.VISIBLE);
        addAddressView.setVisibility(View.GONE);
    }

    /**
     * One button per express type; the first is checked, which asks for the price.
     */
    @Override
    public void showExpressList(ExpressListBean expressList) {
        // Clears the old buttons so a repeated answer does not add the same types twice.
        expressGroup.removeAllViews();
        List<ExpressListBean.ExpressBean> types = expressList.getData();
        for (ExpressListBean.ExpressBean type : types) {
            RadioButton button = new RadioButton(this);
            // The server's id becomes the view id, which the change listener reads back as
            // expressType.
            button.setId(type.getId());
            button.setText(type.getName() + "  ¥" + type.getPrice());
            expressGroup.addView(button);
        }
        if (!types.isEmpty()) {
            // Checking fires the listener, which sets expressType and asks for the price; with no
            // types neither happens.
            expressGroup.check(types.get(0).getId());
        }
    }

    @Override
    public void showAlert(AlertBean alert) {
        // The notice view is shown only once an alert arrives.
        alertView.setText(alert.getContent());
        alertView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPriceInfo(PrintOrderPrice price) {
        // The amount is shown as the server sent it.
        priceView.setText("¥" + price.getAmount());
    }

    @Override
    public void onOrderCreated(Order order) {
        // Kept for the pre-pay request, the pay check and the pay page.
        this.order = order;
        new PayDialog(this, new PayDialog.PayDialogListener() {
            @Override
            public void onPayTypeSelected(int type) {
                payType = type;
                // The order number comes from the field, the order just created; the pre-pay
                // answer reaches showPrePayInfo.
                presenter.payOrder(PrintSubmitActivity.this.order.getOrderNumber(), type + "");
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    /**
     * The order was not created; the model has already shown why, and the form stays as it is.
     */
    @Override
    public void onPayCancel() {

    }

    @Override
    public void showPrePayInfo(PrePayInfoBean prePayInfo) {
        // The loading dialog closes before the pay app opens; the check path shows it again.
        hideLoading();
        // 1 is WeChat Pay; any other value takes the Alipay branch.
        if (payType == 1) {
            WechatPayParameter parameter = prePayInfo.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, parameter.getAppid());
            api.registerApp(parameter.getAppid());
            PayReq req = new PayReq();
            req.appId = parameter.getAppid();
            req.partnerId = parameter.getPartnerid();
            req.prepayId = parameter.getPrepayid();
            req.packageValue = parameter.getPackage1();
            req.nonceStr = parameter.getNoncestr();
            req.timeStamp = parameter.getTimestamp();
            req.sign = parameter.getSign();
            // Without WeChat installed this returns false and no answer comes back.
            api.sendReq(req);
        } else {
            startAlipay(prePayInfo.getAlipayParameter());
        }
    }

    /**
     * payV2 blocks until Alipay returns, so it runs on its own thread; only "9000" is a success.
     */
    private void startAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity is passed so Alipay can show its pages over this one.
                Map<String, String> result = new PayTask(PrintSubmitActivity.this).payV2(orderInfo, true);
                if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                    // Sending a message is allowed from this worker thread; the check then runs on
                    // the main thread.
                    handler.sendEmptyMessage(MSG_PAY_CHECK);
                } else {
                    // onNotPaid touches the dialog and shows a toast, so it is posted to the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNotPaid();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * No pre-pay data came for the order.
     */
    @Override
    public void onOrderEmpty() {
        // Closes the loading dialog first, because the pay page opens over this one.
        hideLoading();
        toPayPage();
    }

    @Override
    public void onPaid(Order order) {
        // Keeps the server's copy, so the pay page gets the latest state.
        this.order = order;
        // Only the server's status 20 counts as paid.
        if (order.getStatus() == 20) {
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            // Any status other than 20 is handled like a failed payment: a toast, then the pay
            // page.
            onNotPaid();
        }
    }

    @Override
    public void onError(int orderId, String orderNumber) {
        // Opens the pay page for the order field; the id and number passed in are not used.
        toPayPage();
    }

    /**
     * Shared by both SDK failure paths and by a server status other than 20.
     */
    private void onNotPaid() {
        hideLoading();
        ToastUtils.showToast2("支付失败", true);
        toPayPage();
    }

    /**
     * The unpaid order goes on to its pay page; closing that page closes this one.
     */
    private void toPayPage() {
        // The pay page gets the order as last stored here, which is the server's copy once a check
        // has answered.
        Intent intent = new Intent(this, PrintPayActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending check so it cannot reach the presenter after the page is gone.
        handler.removeCallbacksAndMessages(null);
        // Both receivers were registered in onCreate; unregistering them here keeps them from
        // outliving the page.
        unregisterReceiver(closeReceiver);
        unregisterReceiver(payReceiver);
    }
}

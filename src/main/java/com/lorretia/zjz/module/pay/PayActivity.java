/*
 * Runs the pay step for one order: the user picks Alipay or WeChat Pay, the presenter fetches the
 * pre-pay data, and the chosen SDK is started with it. Alipay answers on a worker thread and
 * WeChat Pay through a broadcast. Both turn a client success into MSG_PAY_CHECK on the main-thread
 * handler. That message shows the loading dialog and, two seconds later, asks the presenter to
 * check the payment with the server, whose answer arrives in onOrderPaid. The order and payType
 * fields are shared by all these steps.
 */
package com.lorretia.zjz.module.pay;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Pay page for the order in the "order" extra (Serializable). Alipay (2) is chosen by default,
 * WeChat Pay is 1. A success reported by either SDK is only a client's view: the server is asked
 * (order/pay/status) before the success page opens.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, PayContract.View {
    /**
     * These values go to the server as the pay type; prePay sends them as text, "1" or "2", so
     * they must match the server's codes.
     */
    private static final int PAY_TYPE_WECHAT = 1;
    private static final int PAY_TYPE_ALIPAY = 2;
    /**
     * The only message code the handler acts on; any other message is ignored.
     */
    private static final int MSG_PAY_CHECK = 1;

    private PayContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private Order order;
    /**
     * Starts as Alipay, matching the choice that onCreate draws through selectPayType.
     */
    private int payType = PAY_TYPE_ALIPAY;
    private PayReceiver payReceiver;

    /**
     * Created during construction on the main thread, so handleMessage and the delayed check run
     * there, even when the message comes from the Alipay worker thread.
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
                        // Sends the pay type that started the SDK, so the server checks the same
                        // channel; order is set in onCreate and replaced in onOrderPaid.
                        presenter.payOrder(order.getId(), order.getOrderNumber(), payType);
                    }
                }, 2000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The new object is not stored here; the presenter field is filled through setPresenter.
        new PayPresenter(this);
        loadingDialog = new LoadingDialog(this);
        alipayChoice = findViewById(R.id.pay_alipay_choice);
        wechatChoice = findViewById(R.id.pay_wechat_choice);
        findViewById(R.id.pay_back).setOnClickListener(this);
        findViewById(R.id.pay_alipay_layout).setOnClickListener(this);
        findViewById(R.id.pay_wechat_layout).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);

        // Callers must put the order in the "order" extra, because the lines below read its amount
        // and number at once.
        order = (Order) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.pay_amount)).setText("￥" + order.getAmount());
        ((TextView) findViewById(R.id.pay_ordernum)).setText(order.getOrderNumber());
        // Draws the default choice so the two icons match payType before any click.
        selectPayType(PAY_TYPE_ALIPAY);

        // WeChat Pay answers through this broadcast: pay_order_status 0 is the client's success.
        payReceiver = new PayReceiver();
        // Registered for the page's whole life and unregistered in onDestroy.
        registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_back:
                finish();
                break;
            case R.id.pay_alipay_layout:
                selectPayType(PAY_TYPE_ALIPAY);
                break;
            case R.id.pay_wechat_layout:
                selectPayType(PAY_TYPE_WECHAT);
                break;
            case R.id.pay_button:
                // Sends the current choice as text; when the answer reaches onPrePayInfo, payType
                // is read again to pick the SDK.
                presenter.prePay(order.getOrderNumber(), payType + "");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps payType and the two check icons in step; any type other than Alipay draws WeChat Pay
     * as chosen.
     */
    private void selectPayType(int type) {
        payType = type;
        if (payType == PAY_TYPE_ALIPAY) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The isShowing guards make repeated show or hide calls harmless, since the check path and
        // the failure paths both call them.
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

    @Override
    public void onPrePayInfo(PrePayInfoBean info) {
        // payType picks which half of the pre-pay data is used; the other half is not read.
        if (payType == PAY_TYPE_WECHAT) {
            WechatPayParameter parameter = info.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, parameter.getAppid());
            // The app id from the server's pre-pay data is registered before the request is sent.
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
            startAlipay(info.getAlipayParameter());
        }
    }

    /**
     * payV2 blocks until Alipay returns, so it runs on its own thread; its answer goes back to the
     * main thread through the handler.
     */
    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity is passed so Alipay can show its own pages over this one.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                // Only "9000" is a success.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // Sending a message is allowed from this worker thread; the check itself then
                    // runs on the main thread.
                    handler.sendEmptyMessage(MSG_PAY_CHECK);
                } else {
                    // The dialog and the toast are touched only on the main thread, so they are
                    // posted there from the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.showToast("支付失败");
                        }
                    });
                }
            }
        };
        // Starts the blocking call off the main thread; startAlipay returns at once.
        new Thread(payRunnable).start();
    }

    @Override
    public void onPrePayFailed() {

    }

    @Override
    public void onOrderPaid(Order order) {
        // Keeps the server's copy of the order, which the success page and the error dialog then
        // use.
        this.order = order;
        // Only the server's status 20 counts as paid.
        if (order.getStatus() == 20) {
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            ToastUtils.showToast2("支付失败", true);
        }
    }

    @Override
    public void onPayError(int orderId, String orderNumber) {
        // Confirming leads to the order's detail page and closes this one.
        DialogUtils.showPayErrorDialog(this, new DialogHelper.ConfirmListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                // Uses the order field, not the id and number passed in.
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending check so it cannot call presenter.payOrder after the page is gone.
        handler.removeCallbacksAndMessages(null);
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    /**
     * An inner class, so it can reach this page's handler and loading dialog.
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3, which counts as a failure like any value other than 0.
            if (intent.getIntExtra("pay_order_status", -3) == 0) {
                handler.sendEmptyMessage(MSG_PAY_CHECK);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }
    }
}

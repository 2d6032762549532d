/*
 * Drives the payment screen for an order passed in the launching intent under "order": the user
 * picks Alipay (payType 2, the default) or WeChat (payType 1), the pay button asks the presenter
 * for prepay parameters, and showPrePayInfo hands them to the matching SDK. A successful SDK
 * result, either from the Alipay thread or from the "pay_broadcastreceiver" broadcast, becomes a
 * MSG_PAY_CHECK message on the shared handler, which waits three seconds and asks the presenter
 * for the order status. showOrderPaid then swaps the pay layout for the success layout and sets
 * paid, which decides whether leaving opens the order detail screen.
 */
package com.lorretia.zjz.module.printpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fgh.hjt.R;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PayResult;
import com.lorretia.zjz.utils.OrderCountdown;
import com.lorretia.zjz.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PrintPayActivity extends Activity implements View.OnClickListener, PrintPayContract.PrintPayView {
    /**
     * Message code for the delayed status check, kept apart from codes 0 and 1, which update the
     * countdown text.
     */
    private static final int MSG_PAY_CHECK = 3;
    private TextView amountText, orderNumberText;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private TextView timeText;
    private TextView payButton;
    private PrintPayContract.PrintPayPresenter presenter;
    private LoadingDialog loadingDialog;
    private MyReceiver payReceiver;
    private Order order;
    private LinearLayout payLayout;
    private LinearLayout paySuccessLayout;
    private TextView paySuccessAmount;
    private TextView paySuccessOrderNum;
    private TextView paySuccessPayTime;
    private TextView backToMainButton;
    private TextView viewOrderButton;
    private ImageView backButton;
    /**
     * Set only by showOrderPaid on status 20; exitPage reads it to decide whether to reopen the
     * order detail screen.
     */
    private boolean paid = false;
    /**
     * 2 selects Alipay and 1 WeChat; it is sent to the presenter as the string "2" or "1" and read
     * again by the status check.
     */
    private int payType = 2;

    public void attachPresenter(PrintPayContract.PrintPayPresenter presenter) {
        this.setPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printpay);
        // Created before initData, which hands this handler to OrderCountdown; the receiver and
        // the Alipay thread also post through it.
        handler = new PayHandler(this);
        // The constructor attaches itself through setPresenter, so no reference is stored here.
        new PrintPayPresenterImpl(this);
        initViews();
        initData();
    }

    private void initData() {
        // May be null if the intent carries no order, in which case the countdown, amount and
        // number are left unset.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            payButton.setOnClickListener(this);
            // Countdown length is the whole seconds left until expiry, e.g. an expiry 90,500 ms
            // ahead gives 90 after integer division.
            new OrderCountdown((order.getExpireUtc() - System.currentTimeMillis()) / 1000L, handler);
            amountText.setText("￥" + order.getAmount());
            orderNumberText.setText(order.getOrderNumber());
        }
        payReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("pay_broadcastreceiver");
        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(payReceiver, filter);
        // Marks Alipay as the initial choice so the icons match the default payType.
        selectPayType(2);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        alipayChoice = findViewById(R.id.printpay_alipay_choice);
        wechatChoice = findViewById(R.id.printpay_wechat_choice);
        timeText = findViewById(R.id.printpay_time_text);
        payButton = findViewById(R.id.printpay_pay_button);
        payLayout = findViewById(R.id.printpay_pay_layout);
        paySuccessLayout = findViewById(R.id.printpay_paysuccess_layout);
        paySuccessAmount = findViewById(R.id.printpay_pay_success_amout);
        paySuccessOrderNum = findViewById(R.id.printpay_pay_success_order_num);
        paySuccessPayTime = findViewById(R.id.printpay_pay_success_order_paytime);
        backToMainButton = findViewById(R.id.printpay_pay_success_tomianpage);
        viewOrderButton = findViewById(R.id.printpay_pay_success_vieworder);
        amountText = findViewById(R.id.printpay_amount);
        backButton = findViewById(R.id.printpay_back);
        orderNumberText = findViewById(R.id.printpay_ordernum);

        alipayChoice.setOnClickListener(this);
        wechatChoice.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backToMainButton.setOnClickListener(this);
        viewOrderButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.printpay_alipay_choice:
                selectPayType(2);
                break;
            case R.id.printpay_back:
                exitPage();
                break;
            case R.id.printpay_wechat_choice:
                selectPayType(1);
                break;
            case R.id.printpay_pay_button:
                // payType + "" turns 2 into "2"; the prepay request is keyed by the order number.
                presenter.requestPrepay(order.getOrderNumber(), payType + "");
                break;
            case R.id.printpay_pay_success_vieworder:
                // The page closes before the detail screen opens, so going back from the detail
                // screen does not return here.
                finish();
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.printpay_pay_success_tomianpage:
                finish();
                break;
            default:
                break;
        }
    }

    public void setPresenter(PrintPayContract.PrintPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean payInfoBean) {
        // The branch follows the method selected when the reply arrives, so switching method after
        // tapping pay changes which SDK receives it.
        if (payType == 1) {
            WechatPayParameter wechatPayParameter = payInfoBean.getWeixinParameter();
            // The app id from the server both creates and registers the API object before the
            // request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(this, wechatPayParameter.getAppid());
            api.registerApp(wechatPayParameter.getAppid());
            PayReq payReq = new PayReq();
            payReq.appId = wechatPayParameter.getAppid();
            payReq.partnerId = wechatPayParameter.getPartnerid();
            payReq.prepayId = wechatPayParameter.getPrepayid();
            payReq.packageValue = wechatPayParameter.getPackage1();
            payReq.nonceStr = wechatPayParameter.getNoncestr();
            payReq.timeStamp = wechatPayParameter.getTimestamp();
            payReq.sign = wechatPayParameter.getSign();
            api.sendReq(payReq);
        } else {
            startAlipay(payInfoBean.getAlipayParameter());
        }
    }

    @Override
    public void onPrePayFailed() {

    }

    @Override
    public void showOrderPaid(Order order) {
        this.order = order;
        // Only status 20 counts as paid; any other status from the check shows a failure toast and
        // keeps the pay layout visible.
        if (order.getStatus() == 20) {
            paid = true;
            paySuccessLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            paySuccessAmount.setText("实付：" + order.getAmount() + "元");
            paySuccessOrderNum.setText("订单编号：" + order.getOrderNumber());
            paySuccessPayTime.setText("支付时间：" + order.getPayTime());
            // Analytics event recorded once per status check that finds the order paid.
            MobclickAgent.onEvent(this, "zm_order_print_success");
        }else {
            ToastUtils.showToast2("支付失败",true);
        }
    }

    @Override
    public void onPayError(@Nullable int orderId, @Nullable String orderNum) {

    }

    @Override
    public void showLoading() {
        // The guards make repeated calls do nothing while the dialog is already in the requested
        // state.
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PrintPayActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread rather than the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Message message = new Message();
                    message.what = MSG_PAY_CHECK;
                    message.obj = result;
                    // The handler moves the check onto the main thread and delays it; obj carries
                    // the raw result map, which handleMessage does not read.
                    handler.sendMessage(message);

                } else {
                    hideLoading();
                    // Toasts are shown from the main thread, so this one goes through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("支付失败");
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Static and holding only a weak reference, so queued messages, including the three-second
     * check, do not keep a finished activity alive; once it is collected every message is dropped.
     */
    private static class PayHandler extends Handler {
        WeakReference<PrintPayActivity> activityRef;
        PayHandler(PrintPayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PrintPayActivity activity = activityRef.get();
            if(activity != null) {
                switch(msg.what) {
                    case 0:
                        // Code 0 clears the time text and code 1 shows the String carried in obj.
                        activity.timeText.setText("");
                        break;
                    case 1:
                        activity.timeText.setText((String)msg.obj);
                        break;
                    case MSG_PAY_CHECK:
                        // query the order status from the server after a short delay
                        Runnable payCheckRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Reads order and payType when the delay ends, not when the
                                // message arrived, so it uses whatever order is current at that
                                // moment.
                                activity.presenter.queryPayStatus(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                            }
                        };
                        // Posted to this same handler, so the query runs on the main thread three
                        // seconds after the success signal.
                        postDelayed(payCheckRunnable, 3000);
                        break;
                }
            }
        }
    }

    private Handler handler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        // Tells any receiver listening for "closeactivity_action" that this page has gone; sent on
        // every destroy, paid or not.
        Intent intent = new Intent();
        intent.setAction("closeactivity_action");
        sendBroadcast(intent);
    }

    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3, so any broadcast without status 0 counts as a failure.
            int state = intent.getIntExtra("pay_order_status", -3);
            if(state == 0) {
                Message message = new Message();
                message.what = MSG_PAY_CHECK;
                // Same path as an Alipay success, but without the result map attached.
                handler.sendMessage(message);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }
    }

    /**
     * Updates the stored method and both choice icons together so they always agree.
     */
    private void selectPayType(int type) {
        payType = type;
        if(payType == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press event is taken, so holding back does not call exitPage repeatedly;
        // returning true keeps the default back handling from also running.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            exitPage();
            return true;
        }else
            return super.onKeyDown(keyCode,event);
    }
    private void exitPage() {
        // Unpaid orders go back to their detail screen; after success the page simply closes.
        if(!paid) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("order", order);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a pay page event each time the screen returns to the foreground.
        MobclickAgent.onEvent(this, "zm_order_pay");
    }
}

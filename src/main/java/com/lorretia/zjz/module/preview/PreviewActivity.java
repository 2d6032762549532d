/*
 * Shows a preview photo and, when the intent carries one, a print photo, each with its price, and
 * starts payment for the preview photo. Tapping pay asks the presenter to create an order by photo
 * number. onOrderLoaded then opens PayActivity and marks the order in LocalOrderStore. When
 * pre-pay info arrives, onPrePayInfo either sends a WeChat pay request or runs the Alipay SDK on a
 * worker thread. An Alipay success is routed through PreviewHandler, which queries the order
 * status on the main thread; the same handler updates the countdown views. onDestroy stops the
 * timer and unregisters the receiver set up in initViews.
 */
package com.lorretia.zjz.module.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintPayBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PayActivity;
import com.lorretia.zjz.module.pay.PayResult;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.module.statistics.PageStatistics;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.PreviewTimer;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PreviewActivity extends BaseActivity implements View.OnClickListener,PreviewContract.View {

    private static final String TAG = "预览图片";
    private LinearLayout payButton;
    private ImageView backButton;
    private LinearLayout printButton;
    private SimpleDraweeView photoView;
    private TextView amountView;
    /**
     * Both beans are read from the launching intent and may be null; initViews renders only the
     * ones present.
     */
    private PreviewPhotoBean previewPhoto;
    private PreviewPrintPhotoBean printPhotoBean;
    /**
     * PreviewHandler reads this code as an Alipay success, kept apart from the codes 0 and 1 it
     * handles for the countdown.
     */
    private static final int MSG_PAY_SUCCESS = 1001;
    private MyReceiver payResultReceiver;
    /**
     * Compared with PAY_TYPE_WECHAT in onPrePayInfo and passed to payOrder; at its initial value
     * 2, onPrePayInfo takes the Alipay branch.
     */
    private int payType = 2; // 支付类型
    private static final int PAY_TYPE_WECHAT = 1;// 微信支付
    private PreviewContract.Presenter presenter;
    /**
     * Set by onOrderLoaded and onOrderPaid. The Alipay success path and onPayError read it, so
     * both depend on an order having loaded first.
     */
    private Order order;
    private PreviewHandler handler;
    private View timeLayout;
    private TextView minuteView;
    private TextView secondView;
    private TextView msecView;
    private PreviewTimer countDownTimer;
    private SimpleDraweeView printPhotoView;
    private TextView printPriceView;


    public void attachPresenter(Object presenter) {
        setPresenter((PreviewContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Created before the timer below, which receives it, and before any Alipay result can be
        // posted to it.
        handler =new PreviewHandler(this);
        // The presenter's constructor calls setPresenter on this activity, which stores it. It
        // must run before any click can reach the presenter field.
        new PreviewPresenter(this);
        initViews();
        // 30*60*1000-1 is 1,799,999 ms, one millisecond short of thirty minutes.
        countDownTimer = new PreviewTimer(30*60*1000-1,handler);
        PageStatistics.recordPage("preViewPage");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);


        photoView = findViewById(R.id.preview_photo);
        printPhotoView = findViewById(R.id.preview_photo_print);

        backButton = findViewById(R.id.preview_back);
        payButton = findViewById(R.id.preview_pay);
        printButton = findViewById(R.id.preview_button_print);

        amountView = findViewById(R.id.preview_amount1);
        printPriceView = findViewById(R.id.preview_amount2);



        previewPhoto = (PreviewPhotoBean) getIntent().getSerializableExtra("previewphotobean");
        printPhotoBean = (PreviewPrintPhotoBean) getIntent().getSerializableExtra("preview_print_photo_bean");
        // The print photo and price are filled in only when the print bean was passed; otherwise
        // those views keep whatever the layout gives them.
        if (printPhotoBean != null){
            FrescoLoader.getInstance().loadImage(printPhotoView, printPhotoBean.getPrintPhotoUrl());
            printPriceView.setText("￥"+printPhotoBean.getPrintPrice());
        }
        if (previewPhoto != null) {
            FrescoLoader.getInstance().loadImage(photoView, previewPhoto.getPhotoUrl());
            amountView.setText("￥" + previewPhoto.getAmount());
        }


        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        printButton.setOnClickListener(this);


        TextView originalPriceView = findViewById(R.id.tv_orign_value);
        // ORs in the strike-through flag so the paint flags already set on the view are kept.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView printOriginalPriceView = findViewById(R.id.tv_print_orign_value);
        printOriginalPriceView.getPaint().setFlags(printOriginalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        timeLayout = findViewById(R.id.ll_time_aval);

        minuteView = findViewById(R.id.tv_minute);
        secondView = findViewById(R.id.tv_second);
        msecView = findViewById(R.id.tv_msec);

        //支付完成后广播
        payResultReceiver = new MyReceiver();
        // The action string must match the one used by whoever broadcasts the pay result.
        // Registering here is paired with unregisterReceiver in onDestroy.
        IntentFilter payResultFilter= new IntentFilter("pay_broadcastreceiver");
        this.registerReceiver(payResultReceiver, payResultFilter);
    }



    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.preview_pay:
                // This dereferences previewPhoto, so the pay button expects the preview bean to
                // have been passed in the intent.
                presenter.loadOrder(previewPhoto.getPhotoNumber());
                break;
            case R.id.preview_back:
                goBack();
                break;
            case R.id.submit_pay_success_tomianpage:
                finish();
                break;
            // Builds a PrintPayBean from both beans with type 2 and opens PrintSubmitActivity. The
            // analytics event below is recorded even when there is no print bean.
            case R.id.preview_button_print:
                if (printPhotoBean != null){

                    PrintPayBean printPayBean = new PrintPayBean();
                    if(printPhotoBean != null)
                        printPayBean.setPhotoname(printPhotoBean.getSpec().getName());
                    printPayBean.setIdnumber(previewPhoto.getPhotoNumber());
                    printPayBean.setIncludecount(printPhotoBean.getIncludeCount());
                    printPayBean.setUrl(previewPhoto.getPhotoUrl());
                    printPayBean.setType(2);
                    Intent intent = new Intent(this,PrintSubmitActivity.class);
                    intent.putExtra("printpay_bean",  printPayBean);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(this, "zm_preview_pay_printing");
                break;
        }
    }

    public void setPresenter(PreviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOrderLoaded(Order data) {
        // The order is kept so that the later payment query and the error screen can use its id
        // and number.
        this.order = data;

        navigatedToPay = true;
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("order", data);
        startActivity(intent);

        //标记正在支付中的订单
        LocalOrderStore.getInstance().saveOrderState(data.getId() + "", "0");
    }

    protected void initData() {

    }

    @Override
    public void onPrePayInfo(PrePayInfoBean info) {
        // The app id from the server is used for createWXAPI, registerApp and the request itself.
        // The other request fields are copied one by one from the pre-pay parameters.
        if (payType == PAY_TYPE_WECHAT) {
            //微信支付
            WechatPayParameter parameter = info.getWeixinParameter();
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
            api.sendReq(req);

        } else {
            //支付宝支付
            String alipayParams = info.getAlipayParameter();
            launchAlipay(alipayParams);
        }
    }
    private boolean paySucceeded = false;
    private boolean navigatedToPay=false;
    private LoadingDialog loadingDialog;
    /**
     * payV2 blocks, so it runs on a new thread, and its result reaches the UI only through the
     * handler.
     */
    public void launchAlipay(final String alipayParams) {
        //支付宝支付
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PreviewActivity.this);
                Map<String, String> result = alipay.payV2(alipayParams, true);

                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                // Only status "9000" counts as success. In that case the raw result map is sent to
                // PreviewHandler as MSG_PAY_SUCCESS, which asks the server for the order status.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Message msg = new Message();
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    hideLoading();
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("支付失败");
                            goBack();
                        }
                    });

                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void onPrePayFailed() {

    }

    @Override
    public void onOrderPaid(Order data) {

        this.order = data;
        // Status 20 is the only value treated as paid. Any other status stores "0" for the order
        // again, shows a toast and closes the screen.
        if (data.getStatus() == 20) {
            //付款成功
            paySucceeded = true;
            MobclickAgent.onEvent(this, "zm_preview_pay_success");
            PaySuccessActivity.start(PreviewActivity.this, data);
            finish();

        }else {
            MobclickAgent.onEvent(this, "zm_preview_pay_failed");
            ToastUtils.showToast2("支付失败",true);
            LocalOrderStore.getInstance().saveOrderState(data.getId() + "", "0");
            goBack();
        }


    }

    @Override
    public void onPayError(@Nullable int orderId, @Nullable String orderNumber) {
        // On confirm, opens OrderDetailActivity with the stored order and key "pay", then closes
        // this screen. Cancelling leaves the screen as it is.
        DialogUtils.showConfirmDialog(this, new DialogHelper.ConfirmListener() {
            @Override
            public void confirm() {

                Intent intent = new Intent(PreviewActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("key", "pay");
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showLoading() {
        // The isShowing checks make a repeated show or hide a no-op, so the presenter can call
        // either one more than once.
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
     * 支付结果广播接收器。
     */
    public class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(final Context context, Intent intent) {
        }

    }

    /**
     * 倒计时显示，以及支付宝支付成功后查询订单
     */
    private static class PreviewHandler extends Handler {

       /**
        * A weak reference lets the activity be collected while messages are still queued;
        * handleMessage drops any message that arrives after it is gone.
        */
       WeakReference<PreviewActivity> activityRef;
        public PreviewHandler(PreviewActivity activity){
            activityRef = new WeakReference<PreviewActivity>(activity);
        }

        private String timeText;
        private String timeStr[];

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PreviewActivity activity =activityRef.get();
            if (activity!=null){
                switch (msg.what) {
                    case 0 :
                        activity.timeLayout.setVisibility(View.GONE);
                        break;
                    case 1 :
                        // msg.obj must be a string with at least three colon-separated fields;
                        // e.g. "29:59:99" puts 29 in the minute view, 59 in the second view and 99
                        // in the msec view.
                        timeText = (String) msg.obj;
                        timeStr = null;
                        timeStr = timeText.split(":");
                        activity.minuteView.setText(timeStr[0]);
                        activity.secondView.setText(timeStr[1]);
                        activity.msecView.setText(timeStr[2]);
                        break;
                    case MSG_PAY_SUCCESS :
                        // Waits 200 ms, then asks the presenter for the payment result using the
                        // stored order and payType. The activity used is the one read when this
                        // message arrived.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.payOrder(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                            }
                        },200);

                        break;
                }
            }

        }
    }

    /**
     * A shared exit for the back button, the back key and both failure paths; it only finishes the
     * activity.
     */
    private void goBack() {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_preview");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; repeated events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the timer and the receiver exist once onCreate has run, so this cleanup depends on
        // onCreate having completed.
        countDownTimer.stop();
        unregisterReceiver(payResultReceiver);
    }

}

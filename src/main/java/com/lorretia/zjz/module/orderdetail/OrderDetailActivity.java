/*
 * Shows one order's details and takes the user through paying for it. onCreate builds the
 * presenter and binds the views. It registers a receiver for "pay_broadcastreceiver" and asks the
 * presenter to query the order passed in the Intent. The presenter answers through onOrderLoaded,
 * which sets every section from the order's type and status, and starts a countdown for unpaid
 * orders. Payment runs PayDialog2 → presenter.prePay → onPrePayLoaded, which sends a WeChat PayReq
 * or runs Alipay on a worker thread. Client-side success from either route becomes MSG_PAY_SUCCESS
 * on CountdownHandler, which asks the presenter to verify; onOrderRefreshed then opens the success
 * page or shows a failure toast.
 */
package com.lorretia.zjz.module.orderdetail;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.dialog.ImageDialog;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.dialog.PayDialog2;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderPhoto;
import com.lorretia.zjz.bean.order.OrderSpec;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintPayBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.module.orderlist.OrderListActivity;
import com.lorretia.zjz.module.pay.PayResult;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.PreviewTimer;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.View {

    /**
     * Page name passed to MobclickAgent.onPageStart and onPageEnd in onResume and onPause, so both
     * calls must use the same string.
     */
    private final static String TAG = "订单详情";
    /**
     * Its value is zero. CountdownHandler treats a message whose what equals zero as the expiry
     * signal and hides the pay area.
     */
    private static final int TIME_OUT = 0x00000;
    /**
     * Sent both by the Alipay worker thread and by MyReceiver. It only means the client saw
     * success; the handler then asks the server for the real result.
     */
    private static final int MSG_PAY_SUCCESS = 1001;
    /**
     * Messages with this code must carry a String in obj with at least three colon-separated
     * parts, which the handler writes into the minute, second and millisecond views.
     */
    private static final int MSG_COUNTDOWN = 1;
    /**
     * All server work goes through this presenter: queryOrder, prePay, confirmReceipt and
     * payOrderWithType. Each result comes back through one of the View callbacks below.
     */
    private OrderDetailContract.Presenter presenter;
    private TextView titleView;
    private TextView photoNameView;
    private TextView photoInstructionView;
    private TextView orderNumberView;
    private TextView createTimeView;
    private TextView payTimeView;
    private TextView refundTimeView;
    private TextView amountView;
    private TextView refundAmountView;
    private TextView payStatusView;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView printCountView;
    private TextView includeCountView;
    private TextView printValueView;
    private TextView expressCompanyView;
    private TextView expressNumberView;
    private SimpleDraweeView photoView;
    private SimpleDraweeView printPhotoView;
    private RelativeLayout payTimeLayout;
    private RelativeLayout amountLayout;
    private RelativeLayout refundTimeLayout;
    private RelativeLayout refundAmountLayout;
    private RelativeLayout expressNumberLayout;
    private RelativeLayout expressCompanyLayout;
    private RelativeLayout elecLayout;
    private LinearLayout printCountLayout;
    private LinearLayout addressLayout;
    private TextView statusView;
    private TextView mainButton;
    private TextView printButton;
    private ImageView backButton;
    private ImageView copyButton;          //复制单号
    private ImageView orderNumCopyButton;
    private ImageView saveWxButton;          //保存到微信好友

    private LinearLayout payLayout;
    private LinearLayout albumButtonLayout;
    private LinearLayout oneMoreLayout;
    private TextView photoValueView;
    private TextView originValueView;
    private TextView minuteView;
    private TextView secondView;
    private TextView msecView;
    private TextView hintView;

    private LoadingDialog loadingDialog;

    private MyReceiver receiver;
    private Handler handler;
    private PreviewTimer countdown;

    /**
     * Only the first load with status 10 creates the PreviewTimer. Later reloads of the same order
     * then do not start a second timer alongside the first.
     */
    private boolean countdownNotStarted = true;
    /**
     * Set first from the Intent extra in initData, then replaced by the server's copy in every
     * onOrderLoaded. The click handlers and the pay handler read the current value.
     */
    private Order order;
    private ImageDialog previewDialog;
    /**
     * Written in the PayDialog2 onPay callback. onPrePayLoaded reads it to choose WeChat (1) or
     * Alipay (any other value), and the MSG_PAY_SUCCESS branch passes it to payOrderWithType.
     */
    private int payType;
    /**
     * True only when the Intent's "key" extra equals "pay". In that case onCreate skips saving the
     * local order state.
     */
    private boolean fromPay = false;

    /**
     * Takes an untyped presenter and casts it, so passing anything that is not an
     * OrderDetailContract.Presenter throws ClassCastException.
     */
    public void attachPresenter(Object presenter) {
        setPresenter((OrderDetailContract.Presenter) presenter);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The presenter reaches this activity through setPresenter. It must be in place before
        // initData, because initData calls presenter.queryOrder
        // straight away.
        new OrderDetailPresenter(this);
        // Created before initViews and initData, because the receiver, the Alipay thread and the
        // countdown all post to it.
        handler = new CountdownHandler(this);
        initViews();
        initData();
        // Calling equals on the literal keeps this false, with no exception, when the extra is
        // absent.
        fromPay = "pay".equals(getIntent().getStringExtra("key"));
        if (!fromPay) {
            // Stores "1" under the order id, turned into a string, for orders not opened from the
            // payment flow.
            LocalOrderStore.getInstance().saveOrderState(order.getId() + "", "1");
        }
    }

    /**
     * Binds every view and click listener once. The photo view's listener is added later, in
     * onOrderLoaded, when its image URL is known.
     */
    private void initViews() {
        oneMoreLayout = findViewById(R.id.ll_one_more);
        oneMoreLayout.setOnClickListener(this);
        hintView = findViewById(R.id.mTvHint);
        loadingDialog = new LoadingDialog(this);
        titleView = findViewById(R.id.order_detail_title);
        statusView = findViewById(R.id.order_status);
        backButton = findViewById(R.id.order_detail_back);
        mainButton = findViewById(R.id.order_detail_button);
        printButton = findViewById(R.id.order_detail_button_print);
        elecLayout = findViewById(R.id.rl_elec_layout);
        photoView = findViewById(R.id.order_detail_photo);
        printPhotoView = findViewById(R.id.order_print_photo);
        photoNameView = findViewById(R.id.order_detail_photoname);
        photoInstructionView = findViewById(R.id.order_detail_photo_instruction);
        orderNumberView = findViewById(R.id.order_detail_ordernum);
        createTimeView = findViewById(R.id.order_detail_createtime);
        payTimeView = findViewById(R.id.order_detail_paytime);
        refundTimeView = findViewById(R.id.order_detail_refundtime);
        amountView = findViewById(R.id.order_detail_amount);
        refundAmountView = findViewById(R.id.order_detail_refundAmout);
        payTimeLayout = findViewById(R.id.order_detail_paytime_layout);
        refundTimeLayout = findViewById(R.id.order_detail_refundtime_layout);
        amountLayout = findViewById(R.id.order_detail_amout_layout);
        refundAmountLayout = findViewById(R.id.order_detail_refundAmount_layout);
        payStatusView = findViewById(R.id.order_detail_pay_status2);
        addressLayout = findViewById(R.id.printsubmit_addaddress_layout);
        nameView = findViewById(R.id.order_detail_name);
        mobileView = findViewById(R.id.order_detail_mobile);
        addressView = findViewById(R.id.order_detail_address);
        printCountView = findViewById(R.id.order_detail_printcount);
        includeCountView = findViewById(R.id.order_detail_includecount);
        printCountLayout = findViewById(R.id.order_detail_printcountlayout);
        expressCompanyView = findViewById(R.id.order_detail_expresscompany);
        expressCompanyLayout = findViewById(R.id.order_detail_expresscompany_layout);
        expressNumberView = findViewById(R.id.order_detail_expressnumber);
        expressNumberLayout = findViewById(R.id.order_detail_expressnumber_layout);
        copyButton = findViewById(R.id.order_detail_copy);
        saveWxButton = findViewById(R.id.saveto_wx);
        orderNumCopyButton = findViewById(R.id.order_ordernum_copy);
        printValueView = findViewById(R.id.tv_order_detail_value);

        backButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        saveWxButton.setOnClickListener(this);
        orderNumCopyButton.setOnClickListener(this);

        previewDialog = new ImageDialog(this);
        payLayout = findViewById(R.id.ll_pay);
        albumButtonLayout = findViewById(R.id.album_button_layout);
        photoValueView = findViewById(R.id.tv_photo_value);
        originValueView = findViewById(R.id.tv_orign_value);
        minuteView = findViewById(R.id.tv_minute);
        secondView = findViewById(R.id.tv_second);
        msecView = findViewById(R.id.tv_msec);

        // This shows the original price struck out. The strike-through flag is added to the paint's
        // flags, so anti-aliasing and the others stay.
        originValueView.getPaint().setFlags(originValueView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The pay button in the preview area. It opens the same payment dialog as the main button
        // in status 10, but does not check the order's status.
        findViewById(R.id.preview_pay).setOnClickListener(this);
    }

    /**
     * The receiver is registered here and unregistered in onDestroy. Its action string must match
     * the one used by the code that broadcasts the payment outcome.
     */
    private void initData() {
        receiver = new MyReceiver();
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver"));
        // The "order" extra must be present. Only its id and order number are used to start the
        // server query.
        order = (Order) getIntent().getSerializableExtra("order");
        presenter.queryOrder(order.getId(), order.getOrderNumber()); //获取订单详情
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case keys on the id of the view that was clicked; all listeners are attached in
        // initViews and onOrderLoaded.
        switch (v.getId()) {
            case R.id.ll_one_more:
                // Starts a new order flow in SelectSizeActivity, with a "type" extra of 0.
                intent = new Intent(this, SelectSizeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.order_detail_back:
                finish();
                break;
            case R.id.order_detail_button:
                //此处有三种操作(支付，保存图片，确认收货)
                if (order != null) {
                    // Status 10 opens the payment dialog. Its onPay callback starts prePay and
                    // records payType, which the prepay result and the later verification both
                    // depend on.
                    if (order.getStatus() == 10) {
                        MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
                        new PayDialog2(this, order, new PayDialog2.PayCallback() {
                            @Override
                            public void onPay(String orderNumber, int payType) {
                                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                                presenter.prePay(orderNumber, payType+"");
                                OrderDetailActivity.this.payType = payType;
                            }

                            @Override
                            public void onTimeout() {
                                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
                            }
                        }); //调出带微信和支付宝支付的Dialog一个框架
                    } else if (order.getStatus() == 20) {
                        // Status 20 saves the order's photo URL under the order id string, then
                        // shows the success toast straight after the call.
                        ImageUtils.saveImage(order.getPhoto().getImage(), order.getId() + "", this);
                        ToastUtils.showToast2(getString(R.string.download_success), false);
                    } else if (order.getStatus() == 22) {
                        DialogUtils.showConfirmDialog(this, new DialogHelper.ConfirmListener() {
                            @Override
                            public void confirm() {
                                // onReceiptConfirmed then hides the button and reloads the order.
                                presenter.confirmReceipt(order.getOrderNumber());
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                }
                break;
            case R.id.order_detail_button_print:
                // Builds the print request from the loaded order's spec and photo, with type 1,
                // and hands it to PrintSubmitActivity. The button is made visible only for paid
                // orders of type 1.
                PrintPayBean printPayBean = new PrintPayBean();
                printPayBean.setPhotoname(order.getSpec().getName());
                printPayBean.setIdnumber(order.getPhoto().getId() + "");
                printPayBean.setIncludecount(order.getPhoto().getIncludeCount());
                printPayBean.setUrl(order.getPhoto().getImage());
                printPayBean.setType(1);
                intent = new Intent(this, PrintSubmitActivity.class);
                intent.putExtra("printpay_bean", printPayBean);
                startActivity(intent);
                break;
            case R.id.order_detail_copy:
                // Copies the trimmed text of the express-number view, which onOrderLoaded fills
                // only for statuses 22 and 24.
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                mClipboardManager.setText(expressNumberView.getText().toString().trim());
                ToastUtils.showToast("复制成功");
                break;
            case R.id.order_ordernum_copy:
                // The variable is reused without a type because its declaration in the previous
                // case shares the switch block's scope.
                mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                mClipboardManager.setText(orderNumberView.getText().toString().trim());
                ToastUtils.showToast("复制成功");
                break;
            case R.id.saveto_wx:   //分享图片
                // The same UMImage is used as its own thumbnail. All four share callbacks are
                // empty, so the share outcome is not acted on here.
                UMImage image = new UMImage(this, order.getPhoto().getImage());//网络图片
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
                break;
            case R.id.order_detail_photo: //预览图片
                // The URL was stored as the view's tag in onOrderLoaded. The photo only gets this
                // click listener there, so the tag is already set before any click.
                String imageUrl = (String) v.getTag();
                if (previewDialog != null) {
                    previewDialog.loadImage(imageUrl);
                    previewDialog.show();
                }
                break;
            // Broadcasts "closeactivity_action" so that other screens listening for it can close,
            // then closes this one.
            case R.id.submit_pay_success_tomianpage:  //点击返回首页
                intent = new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.preview_pay:
                MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
                // Same dialog and callbacks as the main button's status-10 branch. This entry
                // point relies on the pay area being visible only for unpaid orders.
                new PayDialog2(this, order, new PayDialog2.PayCallback() {
                    @Override
                    public void onPay(String orderNumber, int payType) {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                        presenter.prePay(orderNumber, payType+"");
                        OrderDetailActivity.this.payType = payType;
                    }

                    @Override
                    public void onTimeout() {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
                    }
                });
                break;
        }
    }

    public void setPresenter(OrderDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onOrderLoaded(Order orderResult) {
        order = orderResult;
        OrderPhoto orderPhoto = order.getPhoto();
        OrderSpec orderSpec = order.getSpec();
        FrescoLoader.getInstance().loadImage(photoView, orderPhoto.getImage());
        FrescoLoader.getInstance().loadImage(printPhotoView, orderPhoto.getPrintImage());
        photoView.setTag(order.getPhoto().getImage()); //保存图片地址用于预览
        photoView.setOnClickListener(this);
        photoNameView.setText(orderSpec.getName());
        photoInstructionView.setText(orderSpec.getInstruction());
        orderNumberView.setText(order.getOrderNumber());
        createTimeView.setText(order.getCreateTime());
        // Both money strings are the value's string form with a "¥" prefix. The refund string is
        // shown only in status 30.
        String amount = "¥" + order.getAmount(); //总价
        String refundAmount = "¥" + order.getRefundAmount();  //退款额
        photoValueView.setText(amount);
        // Type 2 orders show recipient, address and print count. For example, printCount 3 and
        // includeCount 8 read "X3版" and "8张/版". The address is the province, city, district and
        // detail joined with no separators.
        if (order.getType() == 2) { //打印类型的订单
            addressLayout.setVisibility(View.VISIBLE);
            printCountLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            nameView.setText(order.getRecipientsName());
            mobileView.setText(order.getRecipientsMobile());
            addressView.setText(order.getProvince() + order.getCity() + order.getDistrict()
                    + order.getDetailedAddress());
            printCountView.setText("X" + order.getPrintCount() + "版");
            includeCountView.setText("" + order.getPhoto().getIncludeCount() + "张/版");
            // The struck-out original price is a fixed string: "¥40" for print orders and "¥6" for
            // the rest.
            originValueView.setText("¥40");
        } else {
            originValueView.setText("¥6");
            addressLayout.setVisibility(View.GONE);
            printCountLayout.setVisibility(View.GONE);
            // For non-print orders the hint shows only in status 10. In any other status the
            // electronic layout is centred and the print photo hidden.
            hintView.setVisibility(10 == order.getStatus() ? View.VISIBLE : View.GONE);
            if (10 != order.getStatus()) {
                elecLayout.setGravity(Gravity.CENTER);
                hintView.setVisibility(View.GONE);
                printPhotoView.setVisibility(View.GONE);
            }
        } //根据订单类型和状态进行页面细节的填充

        // These three views are reset on every load, and each status case below shows again only
        // what it needs, so a reload does not keep the previous status's pay area.
        payLayout.setVisibility(View.GONE);
        albumButtonLayout.setVisibility(View.VISIBLE);
        oneMoreLayout.setVisibility(View.GONE);
        switch (order.getStatus()) {//订单的状态决定了控件的状态
            case 0:
                titleView.setText("已关闭");
                statusView.setText("已关闭");
                mainButton.setVisibility(View.GONE);
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            case 10:
                titleView.setText("待支付");
                statusView.setText("待支付");
                refundAmountLayout.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setText("立即支付");
                amountView.setText(amount);
                payLayout.setVisibility(View.VISIBLE);
                albumButtonLayout.setVisibility(View.GONE);
                if (order.getType() == 2) {
                    payLayout.setVisibility(View.VISIBLE);
                    printValueView.setVisibility(View.VISIBLE);
                    originValueView.setText("￥40");
                    // Fills the print_value string with the first-print amount, the per-print
                    // amount, the extra print count and the express price. For example, printCount
                    // 3 passes "2" as the extra count.
                    printValueView.setText(String.format(getString(R.string.print_value), order.getFirstPrintAmount()
                            , order.getPrintAmount(), (order.getPrintCount() - 1) + "",
                            order.getExpressPrice()));
                    photoValueView.setText("¥" + order.getAmount());
                } else {
                    elecLayout.setVisibility(View.VISIBLE);
                    printValueView.setVisibility(View.GONE);
                }
                amountLayout.setVisibility(View.GONE);
                if (countdownNotStarted) {
                    countdownNotStarted = false;
                    // Remaining time is the expiry time minus the current time. For example, an
                    // expiry 300000 ms from now gives 300000. A past expiry gives a negative
                    // value, which is passed on unchanged.
                    countdown = new PreviewTimer(order.getExpireUtc() - System.currentTimeMillis(), handler);
                }
                break;
            case 20:
                oneMoreLayout.setVisibility(View.VISIBLE);
                titleView.setText("支付成功");
                statusView.setText("支付成功");
                if (order.getType() == 1) {
                    elecLayout.setVisibility(View.VISIBLE);
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setText("下载照片");
                    printButton.setVisibility(View.VISIBLE);
                    saveWxButton.setVisibility(View.VISIBLE);
                    mainButton.setBackgroundResource(R.drawable.buttom_blue_kuang);
                } else {
                    mainButton.setVisibility(View.GONE);
                }
                payTimeView.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            case 21:
                oneMoreLayout.setVisibility(View.VISIBLE);
                titleView.setText("待发货");
                statusView.setText("待发货");
                mainButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            case 22:
                oneMoreLayout.setVisibility(View.VISIBLE);
                statusView.setText("已发货");
                titleView.setText("已发货");
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setText("确认收货");
                // Casts the button's layout params to margins and sets 100 px on each side, then
                // applies them again so the change takes effect.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mainButton.getLayoutParams();
                lp.leftMargin = 100;
                lp.rightMargin = 100;
                mainButton.setLayoutParams(lp);
                mainButton.setBackgroundResource(R.drawable.dialog_confirmbutton_back);
                mainButton.setTextColor(getResources().getColor(R.color.white));

                payTimeView.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);

                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                break;
            case 24:
                oneMoreLayout.setVisibility(View.VISIBLE);
                titleView.setText("已完成");
                statusView.setText("已完成");
                mainButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                amountView.setText(amount);
                break;
            case 30:
                oneMoreLayout.setVisibility(View.VISIBLE);
                titleView.setText("已退款");
                statusView.setText("已退款");
                refundTimeLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.VISIBLE);
                mainButton.setVisibility(View.GONE);
                payTimeView.setText(order.getPayTime());
                refundTimeView.setText(order.getRefundTime());
                payStatusView.setText("已退款");
                amountView.setText(amount);
                refundAmountView.setText(refundAmount);
                break;
            default:
                break;
        }
        // Every load sets RESULT_ORDER_CHANGED with the latest order, so the caller gets the newest
        // status when this screen closes.
        Intent intent = new Intent();
        intent.putExtra("order", order);
        setResult(OrderListActivity.RESULT_ORDER_CHANGED, intent);
    }

    @Override
    public void onOrderRefreshed(Order result) {
        // Called with the server's answer after payOrderWithType. Only status 20 counts as paid:
        // it logs a type-specific event, opens PaySuccessActivity and closes this screen. Any
        // other status shows the failure toast.
        if (result.getStatus() == 20) {
            MobclickAgent.onEvent(this, "zm_order_detail_pay_success");
            if (result.getType() == 1) {
                MobclickAgent.onEvent(this, "zm_order_success");
            } else {
                MobclickAgent.onEvent(this, "zm_order_print_success");
            }
            PaySuccessActivity.start(this, result);
            finish();
        } else {
            MobclickAgent.onEvent(this, "zm_order_detail_pay_failed");
            ToastUtils.showToast2("支付失败", true);
        }
    }

    /**
     * Called after the receipt confirmation succeeds; it shows the server's message and reloads
     * the order.
     */
    @Override
    public void onReceiptConfirmed(ResultBean result) {
        // The button is hidden before the reload so it cannot be pressed twice. The reload then
        // draws the new status through onOrderLoaded.
        mainButton.setVisibility(View.GONE);
        ToastUtils.showToast2(result.getMsg(), false);
        presenter.queryOrder(order.getId(), order.getOrderNumber());
    }

    @Override
    public void showLoading() {
        // Shown from the MSG_PAY_SUCCESS branch. The isShowing check keeps a second success signal
        // from stacking a second dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismissing only when the dialog is showing makes repeated failure paths harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * payV2 blocks until Alipay returns, so it runs on a new thread. The result status "9000" is
     * treated as success and sent to the handler as MSG_PAY_SUCCESS with the raw result map; the
     * handler does not read the map. Any other status posts the failure toast back through the
     * handler.
     */
    public void startAlipay(final String orderInfo) {

        //在子线程中调用支付宝支付
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                //判断支付结果
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                if (TextUtils.equals("9000", resultStatus)) {  //支付成功
                    Message msg = new Message();
                    msg.what = MSG_PAY_SUCCESS; //这里只是前端的消息
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    // 支付失败
                    hideLoading();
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

    @Override
    public void onPrePayLoaded(PrePayInfoBean prePayInfoBean) { //对后台返回的prePayInfo的操作，分别处理微信和支付宝支付的状况
        if (payType == 1) {
            WechatPayParameter wechatPayParameter = prePayInfoBean.getWeixinParameter();
            // The API object is created and registered with the appid from the server before the
            // request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(this, wechatPayParameter.getAppid());

            api.registerApp(wechatPayParameter.getAppid());
            PayReq request = new PayReq();
            request.appId = wechatPayParameter.getAppid();
            request.partnerId = wechatPayParameter.getPartnerid();
            request.prepayId = wechatPayParameter.getPrepayid();
            request.packageValue = wechatPayParameter.getPackage1();
            request.nonceStr = wechatPayParameter.getNoncestr();
            request.timeStamp = wechatPayParameter.getTimestamp();
            request.sign = wechatPayParameter.getSign();
            api.sendReq(request); //向微信发送可以支付的请求
        } else {
            // Any payType other than 1 sends the server's Alipay order string to startAlipay.
            String alipayParameter = prePayInfoBean.getAlipayParameter();
            startAlipay(alipayParameter);
        }
    }

    @Override
    public void onPrePayFailed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown stays null unless a status-10 load created it, so the check avoids cancelling
        // a timer that never existed.
        if (countdown != null) {
            countdown.cancel();
        }
        // Matches the registration in initData.
        unregisterReceiver(receiver);
    }

    /**
     * A static class that holds the activity only weakly, so queued messages do not keep a
     * destroyed screen alive. Messages that arrive after the activity has been collected are
     * dropped by the null check.
     */
    private static class CountdownHandler extends Handler {  //订单留存时间
        String countdownText;
        String[] countdownParts;
        WeakReference<OrderDetailActivity> activityRef;

        public CountdownHandler(OrderDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case TIME_OUT:
                        // Expiry only hides the pay area and changes the title. The status text,
                        // the main button and the stored order are left as they were.
                        activity.payLayout.setVisibility(View.GONE);
                        activity.titleView.setText("已关闭");
                        break;
                    case MSG_COUNTDOWN:
                        countdownText = (String) msg.obj;
                        countdownParts = null;
                        // For example, "04:59:87" splits into "04", "59" and "87" for the minute,
                        // second and millisecond views. A string with fewer than three parts
                        // throws ArrayIndexOutOfBoundsException here.
                        countdownParts = countdownText.split(":");
                        activity.minuteView.setText(countdownParts[0]);
                        activity.secondView.setText(countdownParts[1]);
                        activity.msecView.setText(countdownParts[2]);
                        break;
                    case MSG_PAY_SUCCESS:  //这时候才向后台查询真正是支付成功还是失败
                        activity.showLoading();
                        // Waits 2000 ms, then asks the presenter to verify payment using the
                        // current order's id and number and the stored payType. The answer arrives
                        // in onOrderRefreshed.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.payOrderWithType(activity.order.getId(),
                                        activity.order.getOrderNumber(), activity.payType);
                            }
                        }, 2000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * An inner, non-static class so that it can reach the activity's handler and loading dialog.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int OrderStatus = intent.getIntExtra("pay_order_status", -3);//支付状态，0为成功

            // A missing extra gives the default -3, so it falls into the failure branch just like
            // any non-zero status. Only 0 goes on to server verification.
            if (OrderStatus == 0) {   //支付成功的时候继续向后台查询
                Message msg = new Message();
                msg.what = MSG_PAY_SUCCESS;
                handler.sendMessage(msg);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }
    }
}

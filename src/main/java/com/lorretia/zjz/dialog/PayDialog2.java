/*
 * Same bottom-sheet payment picker as PayDialog, but tied to an order and limited in time. At
 * construction it selects Alipay, starts an OrderCountdown for the seconds left until the order
 * expires, using a handler bound to this dialog, and shows itself. The handler receives the
 * countdown's messages: what 1 updates the deadline text, and what 0 hides it and, if the dialog
 * is still open, dismisses it and calls onTimeout. Paying passes the order number and the chosen
 * type to the callback.
 */
package com.lorretia.zjz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.utils.OrderCountdown;

import java.lang.ref.WeakReference;

public class PayDialog2 extends Dialog implements View.OnClickListener {
    public interface PayCallback {
        void onPay(String orderNumber, int payType);
        void onTimeout();
    }
    /**
     * Static and holding a weak reference, so a pending message does not keep the dialog alive;
     * once the dialog has been collected, messages are ignored.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<PayDialog2> dialogRef;

        public CountdownHandler(PayDialog2 dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayDialog2 dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // what 0 (time is up) hides and clears the deadline row, and an open dialog closes and
            // tells the callback. what 1 shows the row, with msg.obj as the text, which must be a String.
            switch(msg.what) {
                case 0:
                    dialog.deadlineLayout.setVisibility(View.GONE);
                    dialog.deadlineText.setText("");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (dialog.callback != null) {
                            dialog.callback.onTimeout();
                        }
                    }
                    break;
                case 1:
                    dialog.deadlineLayout.setVisibility(View.VISIBLE);
                    dialog.deadlineText.setText((String)msg.obj);
                    break;
            }
        }
    }
    /**
     * Supplies the expiry time and the order number sent with the payment.
     */
    private Order order;
    private PayCallback callback;
    private OrderCountdown countdown;
    private int payType;
    private TextView deadlineText;
    private TextView payButton;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout deadlineLayout;
    private ImageView closeButton;

    /**
     * Creating the dialog shows it. initViews must run before startCountdown, which selects the
     * default pay type and so needs the icon views.
     */
    public PayDialog2(Activity activity, Order order, PayCallback callback) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.order = order;
        this.callback = callback;
        setContentView(R.layout.dialog_pay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initViews();
        startCountdown();
        show();
    }

    private void initViews() {
        deadlineText = findViewById(R.id.paydialog_deadline_text);
        payButton = findViewById(R.id.paydialog_pay_button);
        alipayChoice = findViewById(R.id.paydialog_alipay_choice);
        wechatChoice = findViewById(R.id.paydialog_wechat_choice);
        alipayLayout = findViewById(R.id.paydialog_alipay_layout);
        wechatLayout = findViewById(R.id.paydialog_wechat_layout);
        deadlineLayout = findViewById(R.id.paydialog_deadline_layout);
        closeButton = findViewById(R.id.paydialog_close);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void startCountdown() {
        selectPayType(2);
        // Remaining time in whole seconds, truncated: an expiry 90,500 ms away gives 90, and a
        // past expiry gives zero or a negative count. The handler is created on the constructing
        // thread, so that thread must have a Looper, as the main thread does.
        countdown = new OrderCountdown((order.getExpireUtc()-System.currentTimeMillis())/1000, new CountdownHandler(this));
    }

    private void selectPayType(int payType) {
        this.payType = payType;
        // 2 marks Alipay as chosen, any other value WeChat Pay
        if (this.payType == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.paydialog_alipay_layout:
                selectPayType(2);
                break;
            case R.id.paydialog_wechat_layout:
                selectPayType(1);
                break;
            case R.id.paydialog_pay_button:
                if (callback != null) {
                    // order must be non-null here, as it must be in startCountdown.
                    callback.onPay(order.getOrderNumber(), payType);
                }
                // cancel runs any cancel listener and then dismisses; the close button only
                // dismisses.
                cancel();
                break;
            case R.id.paydialog_close:
                dismiss();
                break;
        }
    }
}

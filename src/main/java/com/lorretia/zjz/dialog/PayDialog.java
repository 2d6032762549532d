/*
 * Bottom-sheet dialog that lets the user pick Alipay or WeChat Pay and reports the choice to a
 * listener. Constructing it inflates the views, selects Alipay and shows the dialog at once, so
 * callers need not call show. Each row tap updates payType and swaps the check icons. The pay
 * button hands payType to the listener and cancels, while the close icon only dismisses.
 */
package com.lorretia.zjz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgh.hjt.R;

public class PayDialog extends Dialog implements View.OnClickListener {
    /**
     * The pay type passed on is 2 for Alipay or 1 for WeChat Pay, matching selectPayType.
     */
    public interface PayDialogListener {
        void onPayTypeSelected(int payType);
        void onTimeout();
    }

    private int payType;
    private TextView deadlineText;
    private TextView payButton;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout deadlineLayout;
    private ImageView closeButton;
    private PayDialogListener listener;
    private TextView deadlineTip;

    /**
     * Order matters here: setContentView must come before initViews so that findViewById finds the
     * views, and initDefaultState needs those views to set the icons.
     */
    public PayDialog(Activity activity, PayDialogListener listener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.listener = listener;
        setContentView(R.layout.dialog_pay);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // Anchored to the bottom, full width and as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initViews();
        initDefaultState();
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
        deadlineTip = findViewById(R.id.deadline_tip);
        // The deadline tip row is always hidden in this dialog.
        deadlineTip.setVisibility(View.GONE);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initDefaultState() {
        selectPayType(2);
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
        switch (v.getId()) {
            case R.id.paydialog_alipay_layout:
                selectPayType(2);
                break;
            case R.id.paydialog_wechat_layout:
                selectPayType(1);
                break;
            case R.id.paydialog_pay_button:
                if (listener != null) {
                    listener.onPayTypeSelected(payType);
                }
                // cancel also runs any cancel listener before dismissing, unlike the close
                // button's plain dismiss.
                cancel();
                break;
            case R.id.paydialog_close:
                dismiss();
                break;
        }
    }
}

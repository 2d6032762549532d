/*
 * A two-step phone login screen. The user types an 11-digit number and asks for a code, then
 * enters a 4-digit code, which is submitted as soon as its fourth character arrives. Both actions
 * go to a presenter created in onCreate. Its callbacks swap the phone layout for the verification
 * layout or restore the resend label. A Timer-driven countdown shares the time field with the UI
 * callbacks and keeps the resend label inactive for about a minute after each code is sent.
 */
package com.lorretia.zjz.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;


public class LoginActivity extends Activity implements View.OnClickListener, LoginContract.LoginView {


    /**
     * Page name passed to the analytics onPageStart and onPageEnd pair in onResume and onPause.
     */
    private static final String TAG = "登录";
    private ImageView backButton;
    private LinearLayout loginLayout;
    private TextView nextButton;
    private EditText phoneEdit;
    private TextView agreementText;
    private LoginContract.LoginPresenter presenter;
    private LinearLayout verifyLayout;

    private EditText codeEdit;
    private ImageView clearPhoneButton;

    private TextView verifyPhoneText;
    private TextView resendText;

    private TextView codeDigit1;
    private TextView codeDigit2;
    private TextView codeDigit3;
    private TextView codeDigit4;

    /**
     * One Timer serves every countdown. Each CountdownTask cancels itself when done, and onDestroy
     * cancels the whole timer.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left before a resend is allowed. It is changed inside runnables that CountdownTask
     * posts to the UI thread, and reset to 59 in onCodeSent.
     */
    private int time = 60;

    /**
     * Wall-clock time of the last onPause, which CountdownTask's finishing branch uses to work out
     * how many seconds have passed.
     */
    private long pausedAtMillis = 0;

    /**
     * LoginPresenterImpl's constructor calls this back, so presenter is set during onCreate,
     * before any listener can fire.
     */
    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        attachPresenter(presenter);
    }

    // Counts down the resend delay once per second.
    class CountdownTask extends TimerTask {

        /**
         * This runs on the Timer's background thread, so every view change is wrapped in
         * runOnUiThread. Trace from onCodeSent (time = 59, label showing 59): tick 1 shows 59 and
         * lowers time to 58, tick 59 shows 1 and leaves 0, and tick 60, about 60 s after sending,
         * cancels the task and restores the clickable resend label.
         */
        @Override
        public void run() {

            if (!isFinishing()) {
                if (this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At zero the task cancels itself so the Timer stops running it, then
                            // the label becomes clickable again with this activity as its
                            // listener.
                            if (time == 0) {
                                CountdownTask.this.cancel();

                                resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));

                                resendText.setText("重新获取");
                                resendText.setOnClickListener(LoginActivity.this);
                            } else {
                                resendText.setText(time + "秒后重新获取");
                                time--;
                            }
                        }
                    });
                }
            } else {

                if (this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (this == null) {
                                CountdownTask.this.cancel();
                                return;
                            }
                            // Subtract the time elapsed since the activity was paused.
                            time = (int) (time - (System.currentTimeMillis() - pausedAtMillis) / 1000);
                            // Only whole seconds are subtracted, because the long division
                            // truncates. With time 40 and 12.5 s since the pause, time becomes 40
                            // - 12 = 28. Reaching zero or below ends the countdown the same way as
                            // the other branch.
                            if (time <= 0) {
                                CountdownTask.this.cancel();

                                resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));

                                resendText.setText("重新获取");
                                resendText.setOnClickListener(LoginActivity.this);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resendText.setText(time + "秒后重新获取");
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new LoginPresenterImpl(this);
        initViews();
        initData();
    }

    private void initData() {
    }

    private void initViews() {

        backButton = findViewById(R.id.login_back);
        loginLayout = findViewById(R.id.login_login_layout);
        nextButton = findViewById(R.id.login_nextbtn);
        phoneEdit = findViewById(R.id.login_phone_edit);
        agreementText = findViewById(R.id.login_user_argreenment);
        clearPhoneButton = findViewById(R.id.login_phone_delete);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);

        verifyLayout = findViewById(R.id.login_verify_layout);

        verifyPhoneText = findViewById(R.id.login_verify_phone);
        codeEdit = findViewById(R.id.login_verifycode_edit);
        resendText = findViewById(R.id.login_verify_time);

        codeDigit1 = findViewById(R.id.login_verify_code1);
        codeDigit2 = findViewById(R.id.login_verify_code2);
        codeDigit3 = findViewById(R.id.login_verify_code3);
        codeDigit4 = findViewById(R.id.login_verify_code4);

        // The next button is enabled, and the clear icon shown, only while the field holds exactly
        // 11 characters. Any other length, including 0 after clearing, disables it and hides the
        // icon.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEdit.getText().length() == 11) {
                    nextButton.setClickable(true);
                    nextButton.setBackground(getDrawable(R.drawable.login_btn));
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackground(getDrawable(R.drawable.login_btn_un));
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });

        // Reaching exactly 4 characters sends the phone and code to the presenter at once, with no
        // separate confirm button. Every edit then re-renders the four digit boxes.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeEdit.getText().length() ==4) {
                    presenter.login(phoneEdit.getText().toString(),codeEdit.getText().toString());
                }
                showCodeDigits(codeEdit.getText().toString());
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            // Disabling the phone field after a code request keeps the number used for login the
            // same as the one the code was sent to. onCodeSendFailed re-enables it.
            case R.id.login_nextbtn:
                presenter.requestCode(phoneEdit.getText().toString());
                phoneEdit.setEnabled(false);
                break;
            case R.id.login_phone_delete:
                phoneEdit.setText("");
                break;
            case R.id.login_user_argreenment:
                startActivity(new Intent(this, H5Activity.class));
                break;

            // Resend makes the same request. The label has this listener only after a countdown
            // ends or a send fails.
            case R.id.login_verify_time:
                presenter.requestCode(phoneEdit.getText().toString());
                phoneEdit.setEnabled(false);
                break;

            default:
                break;
        }

    }

    public void attachPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCodeSent() {

        ToastUtils.showToast2("验证码发送成功", false);
        loginLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);

        verifyPhoneText.setText("+86 " + phoneEdit.getText().toString());

        // The countdown setup runs as a posted runnable. It resets time to 59 and removes the
        // resend listener, so no second CountdownTask can be scheduled while one is running. It
        // then starts ticks after 1 s, repeating every 1 s.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                time = 59;
                resendText.setOnClickListener(null);
                timer.schedule(new CountdownTask(), 1000, 1000);
                resendText.setText(time + "秒后重新获取");
                resendText.setTextColor(getResources().getColor(R.color.login_hint));
            }
        });

        MobclickAgent.onEvent(this, "zm_me_verfy");
    }

    @Override
    public void onCodeSendFailed() {

        // Undoes the sending state so the user can edit the number or tap resend straight away.
        phoneEdit.setEnabled(true);
        resendText.setTextColor(getResources().getColor(R.color.template_editphoto_color_stroke));
        resendText.setText("重新获取");
        resendText.setOnClickListener(this);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtils.showToast2("登录成功", false);
        // finish only schedules the close, so the analytics event below still runs.
        finish();
        MobclickAgent.onEvent(this,"zm_me_login_success");
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by CountdownTask when the activity is finishing.
        pausedAtMillis = System.currentTimeMillis();

        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer discards every scheduled CountdownTask, so no tick touches the
        // views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Spreads the code across the four boxes, one character each. For example, "73" puts 7 in box
     * 1 and 3 in box 2 and blanks the rest. A length of 0 or more than 4 falls to default and
     * blanks all four.
     */
    private void showCodeDigits(String s) {

        switch (s.length()) {
            case 1:
                codeDigit1.setText(s);
                codeDigit2.setText("");
                codeDigit3.setText("");
                codeDigit4.setText("");
                break;
            case 2:
                codeDigit1.setText(s.substring(0, 1));
                codeDigit2.setText(s.substring(1, 2));
                codeDigit3.setText("");
                codeDigit4.setText("");
                break;
            case 3:
                codeDigit1.setText(s.substring(0, 1));
                codeDigit2.setText(s.substring(1, 2));
                codeDigit3.setText(s.substring(2, 3));
                codeDigit4.setText("");
                break;
            case 4:
                codeDigit1.setText(s.substring(0, 1));
                codeDigit2.setText(s.substring(1, 2));
                codeDigit3.setText(s.substring(2, 3));
                codeDigit4.setText(s.substring(3, 4));
                break;
            default:
                codeDigit1.setText("");
                codeDigit2.setText("");
                codeDigit3.setText("");
                codeDigit4.setText("");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        // The login-screen event is sent on every resume, not only on the first display.
        MobclickAgent.onEvent(this, "zm_me_login");
    }
}

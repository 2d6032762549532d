/*
 * Shows the personal screen with the avatar, the nickname, a dot when a local order exists, and
 * rows that open help, orders, feedback, about, login, sharing and logout. The activity is also
 * the MVP view. loadUserInfo builds a MinePresenterImpl, whose constructor calls setPresenter back
 * so that the share row can call requestShare. The presenter then reports through showLoading,
 * hideLoading, showMessage and showShare. A ShareDialog is created alongside the presenter and
 * receives forwarded activity results. Profile data and login state come from the UserPrefs and
 * LoginManager singletons and are reread on every resume.
 */
package com.lorretia.zjz.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.about.AboutActivity;
import com.lorretia.zjz.module.help.HelpActivity;
import com.lorretia.zjz.module.login.LoginActivity;
import com.lorretia.zjz.module.login.LoginModel;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.module.orderlist.OrderListActivity;
import com.lorretia.zjz.module.share.ShareDialog;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.UserPrefs;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.umeng.analytics.MobclickAgent;

public class MineActivity extends Activity implements View.OnClickListener, MineContract.MineView {

    private LinearLayout orderLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout logoutLayout;
    private LinearLayout shareLayout;
    private ImageView backButton;
    private LoadingDialog loadingDialog;
    private SimpleDraweeView userHead;
    private TextView nicknameText;
    private LinearLayout helpLayout;
    private ShareDialog shareHelper;
    /**
     * This stays null until loadUserInfo builds a presenter, whose constructor assigns it through
     * setPresenter.
     */
    private MineContract.MinePresenter sharePresenter;
    private View viewTip;
    /**
     * The page name passed to the analytics start and end calls, so that onResume and onPause
     * report the same page.
     */
    private static final String TAG = "我的";


    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        setSharePresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Views are bound before loadUserInfo runs, because it writes into userHead and
        // nicknameText.
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is checked in onStart, so the dot updates after returning from another screen and
        // not only on first launch.
        boolean hasOrder = LocalOrderStore.getInstance().hasLocalOrder();
        if (hasOrder){
            viewTip.setVisibility(View.VISIBLE);
        }else {
            viewTip.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        viewTip=findViewById(R.id.mViewTip);
        loadingDialog = new LoadingDialog(this);
        orderLayout = findViewById(R.id.mine_order_layout);
        feedbackLayout = findViewById(R.id.mine_feedback_layout);
        aboutLayout = findViewById(R.id.mine_about_layout);
        logoutLayout = findViewById(R.id.mine_logout_layout);
        shareLayout = findViewById(R.id.mine_share_layout);
        backButton = findViewById(R.id.mine_back);
        userHead = findViewById(R.id.mine_user_head);
        nicknameText = findViewById(R.id.mine_nickname);
        helpLayout = findViewById(R.id.mine_help_layout);
        helpLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userHead.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // The instance is not stored here; its constructor calls setPresenter, which is how
        // sharePresenter gets assigned. onResume also calls this method, so a new presenter and
        // ShareDialog replace the old ones on every resume, including the one right after
        // onCreate.
        new MinePresenterImpl(this);
        shareHelper = new ShareDialog(this);
        // The stored avatar is loaded whether or not the user is logged in, with default_avatar as
        // the placeholder.
        FrescoLoader.getInstance().load(userHead, UserPrefs.getInstance().getAvatar(), R.mipmap.default_avatar);
        if (LoginManager.getInstance().isLogin()) {
            nicknameText.setText(UserPrefs.getInstance().getNickname());
        } else {
            nicknameText.setText("未登录");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on each resume, so the logout row appears after a login made in
        // LoginActivity.
        if (LoginManager.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        loadUserInfo();
        // These calls pair with onPageEnd and onPause in onPause, giving page and duration
        // statistics.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_back:
                finish();
                break;
            case R.id.mine_user_head:
                // Tapping the avatar while already logged in does nothing.
                if (!LoginManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mine_help_layout:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.mine_order_layout:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.mine_feedback_layout:
                startActivity(new Intent(MineActivity.this, FeedBackActivity.class));
                break;
            case R.id.mine_about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.mine_share_layout:
                // No result is handled here; the share sheet opens later through showShare once
                // the presenter's request succeeds with data.
                sharePresenter.requestShare();
                break;
            case R.id.mine_logout_layout:
                DialogUtils.showConfirm(MineActivity.this, new DialogHelper.ConfirmListener() {
                    @Override
                    public void confirm() {
                        // Logout clears the token in both Constants and LoginManager, drops the
                        // login flag and all user prefs, then hides the row. The name and avatar
                        // are refreshed whether loadLoginState succeeds or fails.
                        Constants.TOKEN = "";
                        LoginManager.getInstance().setToken("");
                        LoginManager.getInstance().setLoggedIn(false);
                        UserPrefs.getInstance().clearAll();
                        logoutLayout.setVisibility(View.GONE);
                        new LoginModel().loadLoginState(new LoginModel.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                //刷新信息
                                loadUserInfo();
                            }

                            @Override
                            public void onError() {
                                loadUserInfo();
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    public void setSharePresenter(MineContract.MinePresenter sharePresenter) {
        this.sharePresenter = sharePresenter;
    }

    @Override
    public void showLoading() {
        // The isShowing checks let show and hide be called repeatedly without stacking dialogs or
        // dismissing one that is not showing.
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
    public void showMessage(String msg) {
        // Both listener methods are empty, so the dialog only informs the user.
        DialogUtils.showMessage(MineActivity.this, msg, new DialogHelper.ConfirmListener() {
            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 显示分享
     *
     * @param shareAppBean
     */
    @Override
    public void showShare(ShareAppBean shareAppBean) {
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(shareAppBean.getIcon());
        shareContent.setLinkUrl(shareAppBean.getUrl());
        shareContent.setSummary(shareAppBean.getSummary());
        shareContent.setTitle(shareAppBean.getTitle());
        // Only the icon, link, summary and title are copied from the server bean into the content
        // handed to the dialog.
        shareHelper.showShareDialog(shareContent, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share dialog; the null check covers a result that arrives
        // before loadUserInfo has created it.
        if (shareHelper != null)
            shareHelper.onActivityResult(requestCode, resultCode, data);
    }

}

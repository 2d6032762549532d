/*
 * Robolectric tests that drive the account screens against the stub server. Each test starts with
 * a fresh server and logged-out singletons. waitUntil runs the main looper until the server's
 * answers, which come from other threads, have been applied. One flow logs in with the code the
 * server recorded for the mobile, checks what the account screen shows, and logs out through the
 * confirm dialog. Another enters a wrong code before the right one. The last two check that the
 * account rows start their screens, and that each share button ends in a toast, a share intent or
 * a copied link.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.about.AboutActivity;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.module.help.HelpActivity;
import com.lorretia.zjz.module.login.LoginActivity;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.module.mine.MinePresenterImpl;
import com.lorretia.zjz.module.orderlist.OrderListActivity;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code and logout, the account screen, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * After a login with this mobile the account screen shows the nickname 小明 from the server's
     * data.
     */
    private static final String MOBILE = "13800000001";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // The app's singletons outlive a test: start every test logged out with no local order.
        Constants.TOKEN = "";
        LoginManager.getInstance().setToken("");
        LoginManager.getInstance().setLoggedIn(false);
        UserPrefs.getInstance().clearAll();
        LocalOrderStore.getInstance().bindUser("0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithPrintedCodeShowsNicknameAndLogoutClearsIt() {
        // The controller is kept so the account screen can be paused and resumed after the login,
        // which makes it read the user again.
        ActivityController<MineActivity> mineController = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = mineController.get();
        assertEquals("未登录", text(mine, R.id.mine_nickname));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());

        ActivityController<LoginActivity> loginController = openLogin(mine);
        LoginActivity login = loginController.get();
        login.findViewById(R.id.login_user_argreenment).performClick();
        assertEquals(H5Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        EditText phone = login.findViewById(R.id.login_phone_edit);
        View next = login.findViewById(R.id.login_nextbtn);
        // Ten digits leave the next button unclickable, and the full eleven make it clickable.
        phone.setText(MOBILE.substring(0, 10));
        assertFalse(next.isClickable());
        phone.setText(MOBILE);
        assertTrue(next.isClickable());
        next.performClick();
        // The code request is answered on another thread, so the test waits for the verify layout
        // to appear.
        waitUntil(() -> login.findViewById(R.id.login_verify_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.login_login_layout).getVisibility());
        assertEquals("59秒后重新获取", text(login, R.id.login_verify_time));

        // Reads the code the server issued for this mobile, in place of an SMS.
        String code = server.lastCode(MOBILE);
        EditText codeEdit = login.findViewById(R.id.login_verifycode_edit);
        // Enters the first three digits: for a code "1234" that is "123", and the third digit box
        // then shows "3".
        codeEdit.setText(code.substring(0, 3));
        // A condition that is already true still idles the looper once, so the work that typing
        // posted is applied before the digit box is read.
        waitUntil(() -> true);
        assertEquals(code.substring(2, 3), text(login, R.id.login_verify_code3));
        assertFalse(login.isFinishing());
        // The fourth digit completes the code, which submits it; a successful login finishes the
        // screen.
        codeEdit.append(code.substring(3));
        waitUntil(login::isFinishing);
        loginController.pause().stop().destroy();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginManager.getInstance().isLogin());
        // The app's token must be the first key in the server's token map, which the login put
        // there.
        assertEquals(server.data().getJSONObject("tokens").keySet().iterator().next(), Constants.TOKEN);
        assertEquals(Constants.TOKEN, LoginManager.getInstance().getToken());

        // Pausing and resuming the screen makes it show the logged-in user.
        mineController.pause().resume();
        assertEquals("小明", text(mine, R.id.mine_nickname));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
        assertTrue(draweeUri(mine.findViewById(R.id.mine_user_head)).contains("files/placeholder.png"));

        mine.findViewById(R.id.mine_logout_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录吗？", shadowOf(confirm).getMessage().toString());
        // Confirming starts the logout; the checks wait until the dialog has closed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
        // Logout empties the token in both Constants and LoginManager, and also clears the
        // nickname.
        assertEquals("", Constants.TOKEN);
        assertEquals("", LoginManager.getInstance().getToken());
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals("", UserPrefs.getInstance().getNickname());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
    }

    @Test
    public void wrongCodeLeavesUserLoggedOutAndScreenUsable() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ActivityController<LoginActivity> loginController = openLogin(mine);
        LoginActivity login = loginController.get();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(MOBILE);
        login.findViewById(R.id.login_nextbtn).performClick();
        waitUntil(() -> server.lastCode(MOBILE) != null
                && login.findViewById(R.id.login_verify_layout).getVisibility() == View.VISIBLE);
        String code = server.lastCode(MOBILE);
        // One more than the right code, modulo 10000 and padded to four digits: "0419" becomes
        // "0420" and "9999" becomes "0000", so it always differs and keeps four digits.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        EditText codeEdit = login.findViewById(R.id.login_verifycode_edit);
        codeEdit.setText(wrong);
        // The server refuses the code, the refusal is toasted, and the screen stays open and
        // logged out.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals("", Constants.TOKEN);

        // Clears the box before retyping, so the right code is entered from empty as in a user's
        // retry.
        codeEdit.setText("");
        codeEdit.setText(code);
        waitUntil(login::isFinishing);
        loginController.pause().stop().destroy();
        assertTrue(LoginManager.getInstance().isLogin());
    }

    @Test
    public void accountRowsOpenTheirScreensAndServiceMessageShows() {
        // A saved local order for the user is what makes the account screen show its tip view.
        LocalOrderStore.getInstance().saveOrderState("9007", "0");
        AppTestSupport.loginAs(server, MOBILE);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mViewTip).getVisibility());
        // When the user is logged in, tapping the avatar starts no screen.
        mine.findViewById(R.id.mine_user_head).performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());

        // Parallel arrays: row i must start screen i.
        int[] rows = {R.id.mine_help_layout, R.id.mine_order_layout, R.id.mine_feedback_layout, R.id.mine_about_layout};
        Class<?>[] screens = {HelpActivity.class, OrderListActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent started = shadowOf(mine).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // Calls the presenter directly; the dialog it shows must carry the message from the
        // server's serverMessage data.
        new MinePresenterImpl(mine).requestCustomServer();
        String msg = server.data().getJSONObject("serverMessage").getString("msg");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shareSheetButtonsEndInToastShareOrCopiedLink() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        String url = server.data().getJSONObject("shareInfo").getString("url");
        // Parallel arrays: with no sharing app installed, button i shows toast i and starts
        // nothing.
        int[] buttons = {R.id.inner_share_weixin, R.id.inner_share_weixinhaoyou, R.id.inner_share_weibo,
                R.id.inner_share_ten_qq, R.id.inner_share_ten_qzone};
        String[] toasts = {"您还没有安装微信", "您还没有安装微信", "您还没有安装微博", "您还没有安装QQ", "您还没有安装QQ"};
        for (int i = 0; i < buttons.length; i++) {
            openShareSheet(mine).findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], customToastText());
            assertNull(shadowOf(mine).getNextStartedActivity());
        }

        // Registering a package under WeChat's name makes the app treat WeChat as installed, so
        // the same button now starts an ACTION_SEND aimed at that package, with the share URL in
        // its text.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mine.getPackageManager()).installPackage(wechat);
        openShareSheet(mine).findViewById(R.id.inner_share_weixin).performClick();
        Intent shared = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        Dialog sheet = openShareSheet(mine);
        // Copying puts the server's share URL on the clipboard, toasts, and closes the sheet.
        sheet.findViewById(R.id.inner_share_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    private static Dialog openShareSheet(MineActivity mine) {
        // The dialog shown earlier is remembered, so the wait ends only on a new dialog; the
        // copy-link button confirms that the new dialog is the share sheet.
        Dialog before = ShadowDialog.getLatestDialog();
        mine.findViewById(R.id.mine_share_layout).performClick();
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.isShowing() && d.findViewById(R.id.inner_share_copylink) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Avatar -> LoginActivity, keeping the controller to destroy it (onDestroy stops its timer). */
    private static ActivityController<LoginActivity> openLogin(MineActivity mine) {
        mine.findViewById(R.id.mine_user_head).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * The install prompts use a toast with its own view, so the text is read from that view's
     * toast_tv child.
     */
    private static String customToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawee's controller names its image request's URI (pixels can't be decoded in the host). */
    private static String draweeUri(View drawee) {
        return String.valueOf(((SimpleDraweeView) drawee).getController());
    }
}

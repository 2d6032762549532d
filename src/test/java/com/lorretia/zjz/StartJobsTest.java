/*
 * Boots the app as the launcher does, under Robolectric and against a per-test stub server. Each
 * test checks one job: the home screen, the unpaid-order tip, back-button exit, refused
 * permissions, restored state, the once-a-day update check or JPush broadcasts. setUp routes
 * RxJava's io scheduler through a counting thread pool, so settle() can wait until every request
 * is answered. tearDown undoes that hook, shuts the pool down and stops the server. Started
 * activities are read from the application shadow's queue, and each assertStarted takes one intent
 * off it, so the order of those calls follows the order in which screens open.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fgh.hjt.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.module.splash.SplashActivity;
import com.lorretia.zjz.retrofit.SubscriptionManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/** Start, home screen and update check, and push messages, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The permissions the app asks for at start; bootAndRefuse checks that the request names
     * exactly these, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * An unpaid order of the first stub user; the detail screen opened for it must show 待支付.
     */
    private static final String UNPAID_NUMBER = "ZJZ2026120700007";

    private StubServer server;
    private Application app;
    private ExecutorService ioPool;
    /**
     * Number of io tasks handed to the scheduler and not yet finished; settle() waits for it to
     * reach 0.
     */
    private final AtomicInteger ioPending = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The app's io work runs on threads counted here, so a test can tell that every answer has
        // come back even when the app shows nothing for it.
        ioPool = Executors.newCachedThreadPool();
        // Replaces the io scheduler for every Rx chain that subscribes on it. Each scheduled
        // runnable runs on the cached pool and is counted.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.from(r -> {
            // Incremented before the hand-off, so a task waiting in the pool never leaves the
            // count at 0.
            ioPending.incrementAndGet();
            ioPool.execute(() -> {
                try {
                    r.run();
                } finally {
                    ioPending.decrementAndGet();
                }
            });
        }));
    }

    @After
    public void tearDown() {
        // Undoes the hook so later tests get the stock io scheduler.
        RxJavaHooks.reset();
        // Interrupts requests still running before the server they talk to is stopped.
        ioPool.shutdownNow();
        server.stop();
    }

    @Test
    public void bootsFromLauncherThroughMyApplicationToHomeScreen() {
        assertTrue(app instanceof MyApplication);
        assertTrue(Fresco.hasBeenInitialized());
        MainActivity main = boot().get();
        // After boot, MyApplication.instance is expected to be the MainActivity just set up.
        assertEquals(main, MyApplication.instance);
        assertTrue(AppTestSupport.visibleTexts(main).contains("拍证件照"));
        // Starting the home screen records exactly one homePage event on the server.
        AppTestSupport.waitUntil(() -> events("homePage") == 1);
        // the analytics SDK's start finds the share SDK it supports: no warning toast
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void tipShowsWhileTheBoundUserHasAnUnpaidOrder() {
        ActivityController<MainActivity> home = boot();
        View tip = home.get().findViewById(R.id.mViewTip);
        assertEquals(View.GONE, tip.getVisibility());
        // A locally stored order with state "0" makes the tip appear when the screen comes back.
        LocalOrderStore.getInstance().saveOrderState("9007", "0");
        home.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Another user signs in: when the last activity stops, the store is bound to him.
        UserPrefs.getInstance().setId(2);
        home.pause().stop().restart().resume();
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndTheReturnSkipsOneHomePageEvent() {
        ActivityController<MainActivity> home = boot();
        MainActivity main = home.get();
        main.findViewById(R.id.album).performClick();
        assertStarted(AlbumActivity.class);
        main.findViewById(R.id.takepictrue_layout).performClick();
        Intent size = assertStarted(SelectSizeActivity.class);
        // The take-photo button opens size selection with type 0; the default -1 would show that
        // no extra was sent.
        assertEquals(0, size.getIntExtra("type", -1));
        main.findViewById(R.id.mine).performClick();
        assertStarted(MineActivity.class);
        home.pause().stop().restart().resume();
        // settle() makes sure a missing event is really absent, not just late. Returning from the
        // opened screens leaves the count at 1; the next return adds the second event.
        settle();
        assertEquals(1, events("homePage"));
        home.pause().stop().restart().resume();
        AppTestSupport.waitUntil(() -> events("homePage") == 2);
    }

    @Test
    public void backOnceToastsAndTwiceWithinTwoSecondsClearsUserAndExits() {
        MainActivity main = boot().get();
        UserPrefs.getInstance().setNickname("小明");
        // The first back press only toasts and keeps the user. The second comes with no clock
        // advance, so it falls within the two seconds; it finishes the screen and empties the
        // nickname.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出证件照相机", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals("小明", UserPrefs.getInstance().getNickname());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals("", UserPrefs.getInstance().getNickname());
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseExitFinishesAndCancelStays() {
        // Denied permissions make the app ask; bootAndRefuse then answers every request with
        // denied.
        shadowOf(app).denyPermissions(PERMISSIONS);
        AlertDialog dialog = bootAndRefuse();
        assertEquals(app.getString(R.string.need_permission_splash),
                shadowOf(dialog).getMessage().toString());
        // Each dialog comes from a fresh launch, and MyApplication.instance is the newest
        // MainActivity. Neutral leaves it running; positive opens this app's settings with request
        // code 14; negative finishes it.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(MyApplication.instance.isFinishing());

        click(bootAndRefuse(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(MyApplication.instance).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(14, settings.requestCode);

        click(bootAndRefuse(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MyApplication.instance.isFinishing());
    }

    @Test
    public void savedStateThatLostAGrantRestartsAtTheLauncher() {
        ActivityController<MainActivity> home = boot();
        Bundle saved = new Bundle();
        home.saveInstanceState(saved);
        Intent intent = home.getIntent();
        // Restoring saved state with every grant still held keeps the screen.
        assertFalse(Robolectric.buildActivity(MainActivity.class, intent).setup(saved).get().isFinishing());

        // Losing one grant before the restore makes MainActivity finish and restart at the splash.
        // NEW_TASK plus CLEAR_TASK start it on a fresh task.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup(saved).get();
        assertTrue(again.isFinishing());
        Intent splash = assertStarted(SplashActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        // The finishing screen asks for no permission after the restart.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogOnceACalendarDay() {
        // A server version one above the build's makes the update dialog appear.
        setServerVersion(BuildConfig.VERSION_CODE + 1);
        MainActivity main = boot().get();
        AppTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Positive opens the APK at the server base URL plus files/app-release.apk with
        // ACTION_VIEW. The check date is then stored as today in yyyy-MM-dd.
        assertEquals(server.baseUrl() + "files/app-release.apk", download.getDataString());
        assertEquals(today(), LoginManager.getInstance().getLastCheckDate());

        // A second boot on the same day shows no new dialog; settle() rules out one that is merely
        // late.
        boot();
        settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A stored date in the past lets the next boot check again and show a second dialog.
        LoginManager.getInstance().setLastCheckDate("2000-01-01");
        boot();
        AppTestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void sameServerVersionShowsNoDialog() {
        // With equal versions no dialog shows, but the day's check date is still stored.
        setServerVersion(BuildConfig.VERSION_CODE);
        boot();
        settle();
        assertEquals(today(), LoginManager.getInstance().getLastCheckDate());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void openedPushOfAnOrderShowsItsDetailAndOtherPushesOnlyLog() {
        AppTestSupport.loginAs(server, "13800000001");
        boot();
        // A type 3 payload, malformed JSON and a custom message each start no screen; the custom
        // message is only logged under the JIGUANG-Example tag.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"3\",\"orderNumber\":\"" + UNPAID_NUMBER + "\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{type:");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("JIGUANG-Example").stream()
                .anyMatch(l -> l.msg.startsWith("[MyReceiver] 接收到推送下来的自定义消息")));

        // A type 1 payload for an order opens its detail screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"1\",\"orderNumber\":\"" + UNPAID_NUMBER + "\"}");
        assertOrderDetailShown(assertStarted(OrderDetailActivity.class));
    }

    @Test
    public void openedPushWhileTheAppIsNotRunningGoesThroughTheLauncher() {
        AppTestSupport.loginAs(server, "13800000001");
        // Permissions are granted without booting, so no MainActivity exists. The opened push then
        // goes to the splash with key_intent_target set to target_payactivity.
        shadowOf(app).grantPermissions(PERMISSIONS);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"2\",\"orderNumber\":\"" + UNPAID_NUMBER + "\"}");
        Intent toSplash = assertStarted(SplashActivity.class);
        assertEquals("target_payactivity", toSplash.getStringExtra("key_intent_target"));
        // The splash finishes in onCreate, so it is created and destroyed without being started,
        // and it opens MainActivity.
        Robolectric.buildActivity(SplashActivity.class, toSplash).create().destroy();
        Intent toMain = assertStarted(MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertOrderDetailShown(assertStarted(OrderDetailActivity.class));
        // A recreation, e.g. on rotation, opens no second detail screen.
        main.recreate();
        // The recreate above must leave the start queue empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The requests of every network job may be cancelled together; later ones still run. */
    @Test
    public void subscriptionManagerKeepsRequestsAddedAfterAClear() {
        // clear() on an empty manager must not stop later adds from working: a request added
        // afterwards stays subscribed until the next clear().
        SubscriptionManager manager = new SubscriptionManager();
        manager.clear();
        Subscription request = Subscriptions.empty();
        manager.add(request);
        assertFalse(request.isUnsubscribed());
        manager.clear();
        assertTrue(request.isUnsubscribed());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Starts from the launcher as the system does: SplashActivity finishes in onCreate, so it is
     * destroyed without being started; the MainActivity it opens is set going.
     */
    private ActivityController<MainActivity> boot() {
        // Granting first lets MainActivity's permission check pass, so launch() reaches a running
        // home screen.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return launch();
    }

    private ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only create is run: the splash is asserted finishing and then destroyed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).create();
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        // The home screen is built from the intent the splash started; setup() runs it to resume.
        return Robolectric.buildActivity(MainActivity.class, assertStarted(MainActivity.class)).setup();
    }

    private AlertDialog bootAndRefuse() {
        MainActivity main = launch().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permission request uses code 13, and an activity started for result also carries 13.
        assertEquals(13, request.requestCode);
        assertEquals(java.util.Arrays.asList(PERMISSIONS), java.util.Arrays.asList(request.requestedPermissions));
        assertEquals(13, shadowOf(main).getNextStartedActivityForResult().requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback with one PERMISSION_DENIED per requested permission.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertOrderDetailShown(Intent intent) {
        // Robolectric advances its clock with each redrawn frame, so the detail's ticking
        // countdown would run to its end at once; frames take no time here so the clock stays put.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Order order = (Order) intent.getSerializableExtra("order");
        // The order passed from the push carries id 0; the screen's number and 待支付 title are then
        // awaited from its display.
        assertEquals(0, order.getId());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView number = detail.findViewById(R.id.order_detail_ordernum);
        // contentEquals compares against the CharSequence from getText without converting it to a
        // String.
        AppTestSupport.waitUntil(() -> UNPAID_NUMBER.contentEquals(number.getText()));
        assertEquals("待支付", ((TextView) detail.findViewById(R.id.order_detail_title)).getText().toString());
    }

    private static void click(android.app.Dialog dialog, int which) {
        // The update dialog is a support-library AlertDialog and the permission dialog a platform
        // one; each is cast to its own type to reach getButton.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling the main looper runs the work the click posted, such as starting an activity or
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String action, String extra) {
        // The payload goes under the extra key cn.jpush.android.EXTRA. The looper is then idled so
        // the receiver's work has run before the test goes on.
        app.sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent assertStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A missing intent is compared as a null name, so the failure names the expected class
        // instead of throwing a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private void setServerVersion(int code) {
        synchronized (server.data()) {
            // Written under the lock on the data object, the same object the server's own code
            // shares.
            server.data().getJSONObject("version").put("versionCode", code);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private int events(String name) {
        synchronized (server.data()) {
            // Counts the entries of the server's events array whose event field equals name; done
            // under the data lock.
            return (int) server.data().getJSONArray("events").stream()
                    .filter(e -> name.equals(((JSONObject) e).getString("event"))).count();
        }
    }

    /** Waits until every request the app has made has been answered and its answer handled. */
    private void settle() {
        // First waits until no io task is pending, then idles the main looper so callbacks posted
        // by those answers run too.
        AppTestSupport.waitUntil(() -> ioPending.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

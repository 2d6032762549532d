package com.lorretia.zjz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.update.UpdateChecker;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stub server the app is pointed at, waiting for network answers that
 * arrive on the main looper, following started activities, and reading the texts a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts each test as a fresh install (see freshInstall) with a fresh stub server on a free
     * port, and points the app's base URL setting at it.
     */
    public static StubServer startServer() {
        freshInstall();
        StubServer server = StubServer.start(0, null);
        System.setProperty("zjz.api.base", server.baseUrl());
        return server;
    }

    /**
     * Signs in as a seed user of the server without the login screen (whose own test goes through
     * it): the server knows a token for the mobile, and the app holds it as a login leaves it.
     */
    public static void loginAs(StubServer server, String mobile) {
        String token = "test-token-" + mobile;
        synchronized (server.data()) {
            server.data().getJSONObject("tokens").put(token, mobile);
        }
        LoginManager.getInstance().setToken(token);
        LoginManager.getInstance().setLoggedIn(true);
        Constants.TOKEN = token;
    }

    /**
     * A new process per test on a device; under Robolectric the app's static singletons outlive
     * the test's Application and would hold the last test's preferences and activity count.
     */
    private static void freshInstall() {
        try {
            for (Class<?> c : new Class<?>[]{LoginManager.class, UserPrefs.class, LocalOrderStore.class, UpdateChecker.class}) {
                setStatic(c, "instance", null);
            }
            setStatic(MyApplication.class, "activeCount", 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplication.instance = null;
        Constants.TOKEN = "";
    }

    private static void setStatic(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The load-more gesture: the list scrolled to its end, then pulled up well past the trigger. */
    public static void pullUp(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> !list.canScrollVertically(1));
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 350, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the given one started last, created, started and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The texts of every visible TextView (buttons included) in the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

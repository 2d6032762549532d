/*
 * Robolectric tests of the order list reached from MineActivity's orders row, each run against a
 * fresh StubServer that setUp starts and tearDown stops. A test logs in as a stub user, opens the
 * list, waits for its rows, then changes the server's JSON under that object's monitor to bring
 * about paging, a lost session, a status change or an order expiry, and checks rows, dialogs,
 * toasts and the server's data. Rows are read by scrolling to a position and idling the main
 * looper so the holder is bound. Local order states kept by the LocalOrderStore singleton are read
 * straight from its preferences by reflection.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.follow;
import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fgh.hjt.R;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.orderlist.OrderListActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.utils.LocalOrderStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The order list, run from MineActivity's orders row against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test starts from the stub server's initial
     * data.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listPagesOnAndKeepsLocalOrdersInStep() throws Exception {
        AppTestSupport.loginAs(server, "13800000001");
        // Seeded before the list opens, so the first load is the one that must remove it.
        LocalOrderStore.getInstance().saveOrderState("9001", "0"); // paid on the server: must go
        OrderListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        // The stub user's first page holds five orders; waitUntil keeps polling until the adapter
        // reports them.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("待支付", rowText(rv, 0, R.id.order_item_provider_status));
        assertEquals("立即支付", rowText(rv, 0, R.id.template_orderlist_button));

        // Loading one more page brings the count from five to seven, so the second page holds two
        // orders.
        AppTestSupport.pullUp(list.findViewById(R.id.swipe_target));
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals("支付成功", rowText(rv, 6, R.id.order_item_provider_status));
        // After the second page the local store holds 9007, still unpaid as "0", while 9001 is
        // gone.
        Map<String, ?> local = localOrders();
        assertEquals("0", local.get("9007"));
        assertFalse(local.containsKey("9001"));

        // Every change to server.data() here is made under its monitor, as each access in these
        // tests is.
        synchronized (server.data()) {
            server.data().put("orderPageSize", 3); // a page 3 would now hold an order
        }
        // With seven orders and pages of three, page 3 would hold order 7, yet the list ended at
        // seven, so this pull-up must leave the count unchanged.
        AppTestSupport.pullUp(list.findViewById(R.id.swipe_target));
        waitUntil(() -> true);
        assertEquals(7, rv.getAdapter().getItemCount());
    }

    @Test
    public void refusedLoadHidesLoadingAndLoadMoreWorksAgain() {
        AppTestSupport.loginAs(server, "13800000001");
        OrderListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        synchronized (server.data()) {
            // Dropping the token makes the next page request fail as not logged in.
            server.data().getJSONObject("tokens").remove("test-token-13800000001"); // session ended on the server
        }
        AppTestSupport.pullUp(rv);
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the loading dialog, which must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A second login restores the token, and the same pull-up now adds the two orders of page
        // two.
        AppTestSupport.loginAs(server, "13800000001");
        AppTestSupport.pullUp(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
    }

    @Test
    public void rowButtonsPayAndConfirmReceipt() {
        AppTestSupport.loginAs(server, "13800000001");
        OrderListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);

        // Row 0 is the unpaid order, so its button opens the pay dialog rather than a
        // confirm-receipt prompt.
        row(rv, 0).findViewById(R.id.template_orderlist_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        pay.findViewById(R.id.paydialog_pay_button).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Row 4 holds order 9003, shipped, whose button asks to confirm receipt through an
        // AlertDialog.
        assertEquals("已发货", rowText(rv, 4, R.id.order_item_provider_status));
        row(rv, 4).findViewById(R.id.template_orderlist_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已完成".equals(rowText(rv, 4, R.id.order_item_provider_status)));
        assertEquals(View.GONE, row(rv, 4).findViewById(R.id.template_orderlist_button).getVisibility());
        // On the server, confirming moves order 9003 to status 24, and the row then shows
        // completed with its button hidden.
        assertEquals(24, serverOrder(9003).getIntValue("status"));
    }

    @Test
    public void payDialogClosesAndItsTimerEndsWhenTheOrderExpires() throws Exception {
        // The expiry is set on order 9007 before the list loads, so the first page carries it.
        long expiry = System.currentTimeMillis() + 15000;
        synchronized (server.data()) {
            serverOrder(9007).put("expireUtc", expiry);
        }
        AppTestSupport.loginAs(server, "13800000001");
        OrderListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        // Threads are taken before and after opening the dialog so the difference, kept to names
        // starting with "Timer", is exactly the dialog's own timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        row(rv, 0).findViewById(R.id.template_orderlist_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer"));
        assertEquals(1, timers.size());

        // Sleeps to about 3 s before expiry, then waits for the dialog to close; Math.max keeps
        // the sleep at zero if loading took more than 12 s.
        Thread.sleep(Math.max(0, expiry - System.currentTimeMillis() - 3000));
        waitUntil(() -> !pay.isShowing());
        // The timer thread must end once the dialog has closed, not only stop ticking.
        waitUntil(() -> !timers.iterator().next().isAlive());
    }

    @Test
    public void payDialogStaysOpenAtAWholeHourLeft() throws Exception {
        AppTestSupport.loginAs(server, "13800000001");
        // The first open is discarded; only its start-up cost matters for the timing.
        openList(); // a first start, so that the next list loads within the seconds below
        synchronized (server.data()) {
            // 3604000 ms is one hour plus four seconds, so exactly 3600 s remain about four
            // seconds later.
            serverOrder(9007).put("expireUtc", System.currentTimeMillis() + 3604000);
        }
        RecyclerView rv = openList().findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        row(rv, 0).findViewById(R.id.template_orderlist_button).performClick();
        // After 5 s the remaining time has passed the whole hour; the dialog must still be open.
        Thread.sleep(5000); // past the moment when an hour is left
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowOpensDetailWhoseOrderReplacesTheRow() {
        AppTestSupport.loginAs(server, "13800000001");
        OrderListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        synchronized (server.data()) {
            // Order 9004, row 3, is changed only on the server, so the list still shows the old
            // status.
            serverOrder(9004).put("status", 30); // changed since the list was loaded
        }

        row(rv, 3).performClick();
        // Peeked rather than taken, because follow consumes it while receiveResult below needs the
        // very intent that was started.
        Intent started = shadowOf(list).peekNextStartedActivity();
        OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
        TextView title = detail.findViewById(R.id.order_detail_title);
        waitUntil(() -> "已退款".equals(title.getText().toString()));
        // The detail screen reports result code 3 with the fresh order in its result intent.
        assertEquals(3, shadowOf(detail).getResultCode());
        // The result is handed back to the list by hand, which must then replace row 3 with the
        // detail's order.
        shadowOf(list).receiveResult(started, 3, shadowOf(detail).getResultIntent());
        waitUntil(() -> "已退款".equals(rowText(rv, 3, R.id.order_item_provider_status)));
    }

    @Test
    public void emptyListOffersOneMore() {
        // User 13800000002 has no orders, so the empty view appears.
        AppTestSupport.loginAs(server, "13800000002");
        OrderListActivity list = openList();
        View empty = list.findViewById(R.id.order_detail_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        View oneMore = list.findViewById(R.id.mTvOrderRepay);
        assertNotNull(oneMore);
        assertTrue(oneMore.isShown());
        oneMore.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), intent.getComponent().getClassName());
        // The button opens the size screen with type 0.
        assertEquals(0, intent.getIntExtra("type", -1));
    }

    // ------------------------------------------------------------------ helpers

    private OrderListActivity openList() {
        // A new MineActivity each call; the orders row starts the list, which follow builds from
        // the started intent.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_order_layout).performClick();
        return follow(mine, OrderListActivity.class);
    }

    /**
     * Returns the live JSON object from user 13800000001's orders, so callers' puts change what
     * the server answers; an unknown id fails the test with AssertionError.
     */
    private JSONObject serverOrder(int id) {
        synchronized (server.data()) {
            for (Object o : server.data().getJSONObject("users").getJSONObject("13800000001").getJSONArray("orders")) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Scrolling makes the adapter bind the position, and the 100 ms idle lets the layout pass run
     * before the holder is looked up.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /**
     * Reads LocalOrderStore's private prefs field and returns all its entries, order id to state
     * string.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> localOrders() throws Exception {
        Field prefs = LocalOrderStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return ((android.content.SharedPreferences) prefs.get(LocalOrderStore.getInstance())).getAll();
    }
}

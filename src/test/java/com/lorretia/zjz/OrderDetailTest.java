/*
 * Tests the order detail screen against a stub server that holds seed orders for one logged-in
 * user. Each test opens OrderDetailActivity the way the order list does, with an Order carrying
 * only the id and order number, and waits until the loaded order number shows. Tests change orders
 * on the server first, under its data lock, then check the status title and which views are shown,
 * and act on buttons. The effects are checked through toasts, the clipboard, started intents,
 * dialogs, the saved file and the server's stored status. Every controller opened is kept so
 * tearDown can pause, stop and destroy it before stopping the server.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrintPayBean;
import com.lorretia.zjz.dialog.ImageDialog;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The order detail, for the seed orders of 13800000001 on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private static final int T = R.id.order_detail_title;
    private static final int BUTTON = R.id.order_detail_button;
    private static final int PRINT = R.id.order_detail_button_print;
    private static final int WX = R.id.saveto_wx;
    private static final int PAY_BAR = R.id.ll_pay;
    private static final int ONE_MORE = R.id.ll_one_more;
    private static final int ADDRESS = R.id.printsubmit_addaddress_layout;
    private static final int COPIES = R.id.order_detail_printcountlayout;
    private static final int EXPRESS = R.id.order_detail_expressnumber_layout;
    private static final int REFUND = R.id.order_detail_refundAmount_layout;
    private static final int REFUND_TIME = R.id.order_detail_refundtime_layout;
    private static final int HINT = R.id.mTvHint;
    /**
     * Every view eachStatusShowsItsViews checks; a table row names the ones that must be shown,
     * and all the others must be hidden.
     */
    private static final int[] ALL = {BUTTON, PRINT, WX, PAY_BAR, ONE_MORE, ADDRESS, COPIES, EXPRESS, REFUND, REFUND_TIME, HINT};

    private StubServer server;
    /**
     * Every controller opened by open(); tearDown takes each through pause, stop and destroy
     * before the server stops.
     */
    private final List<ActivityController<OrderDetailActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.loginAs(server, "13800000001");
    }

    @After
    public void tearDown() {
        for (ActivityController<OrderDetailActivity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void eachStatusShowsItsViews() {
        // Host limit: Robolectric's paused clock runs an unpaid order's countdown (PreviewTimer, 10 ms
        // ticks) to its end while the screen loads, so a status 10 row is seen after its TIME_OUT
        // (pay bar gone); a near expiry keeps that short. The pay bar's showing is checked in
        // unpaidOrderCountsDownAndPayIsRefused at the first tick.
        long soon = System.currentTimeMillis() + 60000;
        // order id, status set on the server (-1: as seeded), expiry (0: as seeded), title, main button
        // text ("" when hidden), the views shown; every other view of ALL is hidden
        Object[][] table = {
                {9007, 10, soon, "待支付", "", new int[]{HINT}},
                {9007, 10, 1L, "已关闭", "", new int[]{}},
                {9001, -1, 0L, "支付成功", "下载照片", new int[]{BUTTON, PRINT, WX, ONE_MORE}},
                {9005, -1, 0L, "已退款", "", new int[]{ONE_MORE, REFUND, REFUND_TIME}},
                {9002, 10, soon, "待支付", "", new int[]{ADDRESS, COPIES}},
                {9002, 20, 0L, "支付成功", "", new int[]{ONE_MORE, ADDRESS, COPIES}},
                {9002, 21, 0L, "待发货", "", new int[]{ONE_MORE, ADDRESS, COPIES}},
                {9003, -1, 0L, "已发货", "确认收货", new int[]{BUTTON, ONE_MORE, ADDRESS, COPIES, EXPRESS}},
                {9004, -1, 0L, "已完成", "", new int[]{ONE_MORE, ADDRESS, COPIES, EXPRESS}},
        };
        // Rows run in order against the same server orders, so a later row keeps earlier changes.
        // {9002, 20, 0L, ...} sets status 20 but keeps the near expiry set by the row before it.
        for (Object[] row : table) {
            int id = (Integer) row[0];
            synchronized (server.data()) {
                JSONObject o = serverOrder(id);
                // A negative status and a zero expiry leave the seeded values as they are.
                if ((Integer) row[1] >= 0) o.put("status", row[1]);
                if ((Long) row[2] != 0L) o.put("expireUtc", row[2]);
            }
            OrderDetailActivity detail = open(id);
            String where = "order " + id + " " + row[3];
            assertEquals(where, row[3], text(detail, R.id.order_status));
            List<Integer> shown = new ArrayList<>();
            for (int v : (int[]) row[5]) shown.add(v);
            for (int v : ALL) {
                String name = detail.getResources().getResourceEntryName(v);
                // isShown is true only when the view and all its ancestors are visible in an
                // attached window, which is why open() makes the activity visible.
                assertEquals(where + ": " + name, shown.contains(v), detail.findViewById(v).isShown());
            }
            // The main button's text is checked only for rows that show it.
            if (shown.contains(BUTTON)) assertEquals(where, row[4], text(detail, BUTTON));
        }
        // The shipped order's tracking number as seeded on the server.
        assertEquals("SF1234567890", text(open(9003), R.id.order_detail_expressnumber));
    }

    @Test
    public void paidElectronicOrderSavesCopiesPrintsZoomsAndShares() {
        OrderDetailActivity detail = open(9001);
        detail.findViewById(BUTTON).performClick();
        assertEquals(detail.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "9001.jpg");
        // The file is written in the background after the toast, so the test waits for it to have
        // content.
        waitUntil(() -> saved.length() > 0);

        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        detail.findViewById(R.id.order_ordernum_copy).performClick();
        assertEquals("ZJZ2026120100001", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(PRINT).performClick();
        Intent print = shadowOf(detail).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        // The print screen gets a PrintPayBean of type 1 holding "3001", the identifier this
        // electronic order carries on the server.
        PrintPayBean bean = (PrintPayBean) print.getSerializableExtra("printpay_bean");
        assertEquals(1, bean.getType());
        assertEquals("3001", bean.getIdnumber());

        detail.findViewById(R.id.order_detail_photo).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ImageDialog && zoom.isShowing());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installed so that the share-to button finds the package, and the started intent is aimed
        // at it.
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        detail.findViewById(R.id.saveto_wx).performClick();
        assertEquals("com.tencent.mm", shadowOf(detail).getNextStartedActivity().getPackage());

        OrderDetailActivity shipped = open(9003);
        shipped.findViewById(R.id.order_detail_copy).performClick();
        assertEquals("SF1234567890", clipboard.getText().toString());
    }

    @Test
    public void shippedOrderConfirmsReceipt() {
        OrderDetailActivity detail = open(9003);
        detail.findViewById(BUTTON).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已完成".equals(text(detail, R.id.order_status)));
        // Confirming receipt sets status 24 on the server, which the title shows as "已完成".
        assertEquals(24, serverOrder(9003).getIntValue("status"));
        assertTrue(!detail.findViewById(BUTTON).isShown());
        // The updated order goes back in the result intent, so the screen that opened the detail
        // can show the new status.
        Order back = (Order) shadowOf(detail).getResultIntent().getSerializableExtra("order");
        assertEquals(24, back.getStatus());
    }

    @Test
    public void unpaidOrderCountsDownAndPayIsRefused() {
        synchronized (server.data()) {
            // 2 min 30 s before expiry, so the first tick shows "02" minutes, 150 s / 60 = 2.
            serverOrder(9007).put("expireUtc", System.currentTimeMillis() + 2 * 60000 + 30000);
        }
        List<String> firstTick = new ArrayList<>();
        // The watcher is added before start so it sees the first tick. It records the minutes,
        // whether the pay bar shows, and the title, and it keeps only that first tick.
        OrderDetailActivity detail = open(9007, d -> ((TextView) d.findViewById(R.id.tv_minute)).addTextChangedListener(
                new android.text.TextWatcher() {
                    public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
                    public void onTextChanged(CharSequence t, int a, int b, int c) { }
                    public void afterTextChanged(android.text.Editable t) {
                        if (firstTick.isEmpty()) {
                            firstTick.add(t + " " + d.findViewById(PAY_BAR).isShown() + " " + text(d, T));
                        }
                    }
                }));
        assertEquals("02 true 待支付", firstTick.get(0));
        waitUntil(() -> "已关闭".equals(text(detail, T))); // the countdown's end
        assertTrue(!detail.findViewById(PAY_BAR).isShown());
        // After the expiry the screen still opens the pay dialog, but the payment fails and the
        // server keeps status 10.
        detail.findViewById(R.id.preview_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        pay.findViewById(R.id.paydialog_pay_button).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, serverOrder(9007).getIntValue("status"));
    }

    // ------------------------------------------------------------------ helpers

    /** The detail as the order list opens it (the row's order in the "order" extra), loaded. */
    private OrderDetailActivity open(int id) {
        return open(id, d -> { });
    }

    private OrderDetailActivity open(int id, java.util.function.Consumer<OrderDetailActivity> beforeStart) {
        // Carries only the id and the order number, as the order list passes it; the rest comes
        // from the server load.
        Order order = new Order();
        order.setId(id);
        order.setOrderNumber(serverOrder(id).getString("orderNumber"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order);
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, intent).create();
        opened.add(c);
        OrderDetailActivity detail = c.get();
        beforeStart.accept(detail);
        // Visible attaches the window so isShown can return true.
        c.start().postCreate(null).resume().visible();
        // A non-empty order number shows the loaded detail has been bound.
        waitUntil(() -> !text(detail, R.id.order_detail_ordernum).isEmpty());
        return detail;
    }

    private JSONObject serverOrder(int id) {
        synchronized (server.data()) {
            // Scans the user's orders for a matching id and returns the live JSON object, so
            // changes to it are what the server serves.
            for (Object o : server.data().getJSONObject("users").getJSONObject("13800000001").getJSONArray("orders")) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return (JSONObject) o;
                }
            }
        }
        // An id the seed data lacks fails the test right here.
        throw new AssertionError("no order " + id);
    }

    private static String text(OrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the print-order flow under Robolectric against a stub server that is started before each
 * test and stopped after it. Each test signs in a stub user and reaches PrintSubmitActivity,
 * either from a preview screen built with server-made beans or from a hand-built PrintPayBean. It
 * checks what that screen loads: address, price and alert. It then reads the order the server
 * recorded in its shared data, always copying that data under a lock on it. The first test follows
 * an unpaid order through the pay sheet, the pay page and the back button to the order detail.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.follow;
import static com.lorretia.zjz.PreviewPayJobsTest.text;
import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrintPayBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.module.printpay.PrintPayActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order printed copies from the preview's print button and go to payment (unpaid here). */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

    /**
     * Stub server for the current test; its data() JSON holds each user's orders, which the tests
     * read back to check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A new server per test, so the order counts asserted below start from the server's seeded
        // data every time.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Runs after each test, failing ones too, so no server outlives its test.
        server.stop();
    }

    /** The preview screen with the beans the colour screen hands it, made by the server. */
    private PreviewActivity openPreview() throws Exception {
        // Builds the two extras that the preview screen is opened with. The photo is the first
        // from PreviewPayJobsTest.previews(). The print bean is fetched by that photo's number
        // through the app's own ApiService, blocking until the first answer arrives.
        PreviewPhotoBean photo = PreviewPayJobsTest.previews().getPhotoList().get(0);
        LoadDataPostJsonObject json = LoadDataPostJsonObject.getInstance();
        Intent intent = new Intent().putExtra("previewphotobean", photo).putExtra("preview_print_photo_bean",
                ApiClient.createApiService().previewPrintPhoto(json.GetStringJsonObj(json.GetStringToList("photoNumber"),
                        photo.getPhotoNumber())).toBlocking().first().getData());
        // Runs the lifecycle through resume so the print button can be clicked as on a shown
        // screen.
        return Robolectric.buildActivity(PreviewActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    /**
     * Copies the user's orders array while holding the lock on server.data(), so the test reads a
     * snapshot while server threads may still write.
     */
    private JSONArray serverOrders(String mobile) {
        synchronized (server.data()) {
            return (JSONArray) server.data().getJSONObject("users").getJSONObject(mobile).getJSONArray("orders").clone();
        }
    }

    @Test
    public void printOrderWithAddressGoesToPaymentAndStaysUnpaid() throws Exception {
        AppTestSupport.loginAs(server, "13800000001");
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.preview_button_print).performClick();
        PrintSubmitActivity submit = follow(preview, PrintSubmitActivity.class);
        // A print started from the preview carries type 2 in its bean.
        assertEquals(2, ((PrintPayBean) submit.getIntent().getSerializableExtra("printpay_bean")).getType());

        // Address, base price and alert arrive from the server asynchronously, so the wait needs
        // all three before anything else is checked.
        waitUntil(() -> "王小明".equals(text(submit, R.id.print_submit_address_name))
                && "¥15.00".equals(text(submit, R.id.print_submit_price))
                && submit.findViewById(R.id.print_submit_alert).getVisibility() == View.VISIBLE);
        assertEquals("广东省深圳市南山区科技园路1号", text(submit, R.id.print_submit_address_detail));
        assertEquals("冲印订单支付后48小时内发货，偏远地区请选择顺丰快递。", text(submit, R.id.print_submit_alert));
        RadioGroup express = submit.findViewById(R.id.print_submit_express_group);
        // The express group's second child is the 顺丰 option; clicking it below adds its 12.00 to
        // the 15.00 base, giving 27.00.
        assertEquals("顺丰快递  ¥12.00", ((TextView) express.getChildAt(1)).getText().toString());

        // 顺丰 (12.00), then 2 copies: 15.00 + 5.00 + 12.00 as the server computes it
        express.getChildAt(1).performClick();
        waitUntil(() -> "¥27.00".equals(text(submit, R.id.print_submit_price)));
        submit.findViewById(R.id.print_submit_plus).performClick();
        waitUntil(() -> "¥32.00".equals(text(submit, R.id.print_submit_price)));
        assertEquals("2", text(submit, R.id.print_submit_count));

        submit.findViewById(R.id.print_submit_button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button) != null);
        // The last order in the copy is the one just submitted; its amount must equal the 32.00
        // shown on screen.
        JSONObject created = (JSONObject) serverOrders("13800000001").get(serverOrders("13800000001").size() - 1);
        assertEquals(2, created.getIntValue("type"));
        assertEquals(10, created.getIntValue("status"));
        assertEquals("32.00", created.getString("amount"));

        // the pay sheet: Alipay (default) answers not paid, and the order goes on to its pay page
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.paydialog_pay_button).performClick();
        // The failed Alipay answer and the start of the pay page both come asynchronously, so the
        // wait requires both. peek leaves the intent in place for the take on the next line.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(submit).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PrintPayActivity.class.getName(), toPay.getComponent().getClassName());
        // setup() runs create through resume, so the pay page's views are filled before they are
        // read.
        ActivityController<PrintPayActivity> payController = Robolectric.buildActivity(PrintPayActivity.class, toPay).setup();
        PrintPayActivity pay = payController.get();
        Order order = (Order) toPay.getSerializableExtra("order");
        // The pay page uses the fullwidth ￥ sign, unlike the ¥ on the submit screen.
        assertEquals("￥32.00", text(pay, R.id.printpay_amount));
        assertEquals(created.getString("orderNumber"), text(pay, R.id.printpay_ordernum));
        waitUntil(() -> text(pay, R.id.printpay_time_text).length() > 0);

        // Clears the toast left by the sheet's failure; without this, the wait below would pass on
        // that old 支付失败.
        ShadowToast.reset();
        pay.findViewById(R.id.printpay_pay_button).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // leaving unpaid opens the order's detail and closes the print screen
        pay.findViewById(R.id.printpay_back).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The submit screen is expected to be finishing once the pay page has been torn down.
        payController.pause().stop().destroy();
        waitUntil(submit::isFinishing);

        // The first page of the order list, as JSON text, must contain the unpaid order's number;
        // the text itself is the failure message.
        String listed = JSONObject.toJSONString(ApiClient.createApiService().getOrderList(1).toBlocking().first().getData());
        assertTrue(listed, listed.contains(order.getOrderNumber()));
    }

    @Test
    public void printFromAnOrderAsksByPhotoId() {
        AppTestSupport.loginAs(server, "13800000001");
        // A print asked for from an existing order: type 1 and the photo id as a string.
        PrintPayBean bean = new PrintPayBean();
        bean.setType(1);
        bean.setIdnumber("3001");
        bean.setPhotoname("一寸");
        PrintSubmitActivity submit = Robolectric.buildActivity(PrintSubmitActivity.class,
                new Intent().putExtra("printpay_bean", bean)).setup().get();
        waitUntil(() -> "¥15.00".equals(text(submit, R.id.print_submit_price))
                && "王小明".equals(text(submit, R.id.print_submit_address_name)));
        submit.findViewById(R.id.print_submit_button).performClick();
        // This user's seventh order is at index 6, so the new one lands at index 7 once the count
        // reaches 8.
        waitUntil(() -> serverOrders("13800000001").size() == 8);
        JSONObject created = (JSONObject) serverOrders("13800000001").get(7);
        // The server stores the string id "3001" as a number and records the order as type 2 even
        // though the bean says type 1.
        assertEquals(3001, created.getJSONObject("photo").getIntValue("id"));
        assertEquals(2, created.getIntValue("type"));
    }

    @Test
    public void userWithoutAddressIsToldToAddOne() throws Exception {
        // The second stub user has no address and no orders.
        AppTestSupport.loginAs(server, "13800000002");
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.preview_button_print).performClick();
        PrintSubmitActivity submit = follow(preview, PrintSubmitActivity.class);
        waitUntil(() -> "¥15.00".equals(text(submit, R.id.print_submit_price)));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.print_submit_addaddress).getVisibility());

        submit.findViewById(R.id.print_submit_button).performClick();
        // The toast is checked straight after the click with no wait. No screen is started and the
        // server still holds 0 orders for this user.
        assertEquals("请添加收货信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals(0, serverOrders("13800000002").size());
    }
}

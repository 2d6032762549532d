/*
 * Robolectric tests of the preview screen, order submission, the pay screen's Alipay and WeChat
 * paths and the pay success page, against the stub server with user 13800000001 logged in.
 * previews() uploads a generated JPEG through the app's own API client to get real previews;
 * openPreview feeds them to the colour screen and follows its next button to the preview screen
 * with resumed(), which, unlike follow(), leaves the countdown clock alone. Tests then drive the
 * countdown by idling the main looper, submit orders, answer payments as WeChat would through its
 * entry activity, and check the server's order JSON, reached through serverOrder().
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.follow;
import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.module.editphoto.EditPhotoActivity;
import com.lorretia.zjz.module.pay.PayActivity;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.UserPrefs;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Preview and order the electronic photo; pay, and the success page. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPayJobsTest {

    /**
     * Started and logged into in setUp, stopped in tearDown, so every test has the same signed-in
     * user.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.loginAs(server, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** photo/preview of a small generated picture for spec 1 (一寸), as the confirm screen uploads it. */
    static PreviewPhotoListBean previews() throws Exception {
        // A 300 by 400 RGB image written as JPEG bytes for the upload.
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        LoadDataPostJsonObject json = LoadDataPostJsonObject.getInstance();
        // Builds the JSON body from keys "file" and "specId", the image as Base64 and spec "1",
        // then blocks on the call until its first answer.
        return ApiClient.createApiService().previewPhotos(json.GetStringJsonObj(json.GetStringToList("file", "specId"),
                Base64.getEncoder().encodeToString(out.toByteArray()), "1")).toBlocking().first().getData();
    }

    /** The colour screen with the server's previews; next opens the preview screen. */
    private PreviewActivity openPreview() throws Exception {
        // The colour screen gets the preview list as the confirm screen would pass it.
        Intent intent = new Intent().putExtra("previewphotolist", previews());
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        edit.findViewById(R.id.editphoto_next).performClick();
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        return resumed(edit, PreviewActivity.class);
    }

    /** follow() without visible(): in the host visible() runs the clock on until the 10 ms countdown ends. */
    static <T extends Activity> T resumed(Activity from, Class<T> type) {
        // Takes the started intent off the queue and checks it targets the expected class before
        // building the activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The lifecycle stops at resume, with no visible() step.
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds an order of user 13800000001 by order number; a missing order throws from get().
     */
    private JSONObject serverOrder(String orderNumber) {
        synchronized (server.data()) {
            return (JSONObject) server.data().getJSONObject("users").getJSONObject("13800000001").getJSONArray("orders")
                    .stream().filter(o -> orderNumber.equals(((JSONObject) o).getString("orderNumber"))).findFirst().get();
        }
    }

    @Test
    public void previewOrdersAndEachPayMethodEndsUnpaid() throws Exception {
        PreviewActivity preview = openPreview();
        PreviewPhotoBean photo = (PreviewPhotoBean) preview.getIntent().getSerializableExtra("previewphotobean");
        assertTrue(String.valueOf(((SimpleDraweeView) preview.findViewById(R.id.preview_photo)).getController())
                .contains(photo.getPhotoUrl()));
        assertTrue(String.valueOf(((SimpleDraweeView) preview.findViewById(R.id.preview_photo_print)).getController())
                .contains(photo.getPhotoNumber() + "-print.jpg"));
        assertEquals("￥9.90", text(preview, R.id.preview_amount1));
        assertEquals("￥15.00", text(preview, R.id.preview_amount2));
        // the 30-minute countdown, read half a second from a change of its seconds (its 10 ms
        // ticks may start a few ms after the timer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61500));
        assertEquals("28", text(preview, R.id.tv_minute));
        assertEquals("58", text(preview, R.id.tv_second));
        // Another 29 minutes brings the total past 30, so the countdown block is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(android.view.View.GONE, preview.findViewById(R.id.ll_time_aval).getVisibility());

        // the store as the app binds it to the signed-in user (not one left by an earlier test)
        LocalOrderStore.getInstance().bindUser(UserPrefs.getInstance().getUserId() + "");
        assertFalse(LocalOrderStore.getInstance().hasLocalOrder());
        // Submitting creates the order on the server and opens the pay screen.
        preview.findViewById(R.id.preview_pay).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        PayActivity pay = follow(preview, PayActivity.class);
        Order order = (Order) pay.getIntent().getSerializableExtra("order");
        // The new order is unpaid on the server, status 10, and the local store now records it.
        assertEquals(10, serverOrder(order.getOrderNumber()).getIntValue("status"));
        assertTrue(LocalOrderStore.getInstance().hasLocalOrder());
        assertEquals("￥9.90", text(pay, R.id.pay_amount));
        assertEquals(order.getOrderNumber(), text(pay, R.id.pay_ordernum));
        // Alipay's row shows the chosen mark, so it is the default method.
        assertEquals(R.mipmap.submit_paychoice,
                shadowOf(((ImageView) pay.findViewById(R.id.pay_alipay_choice)).getDrawable()).getCreatedFromResId());

        // Alipay (the default): the SDK answers not paid
        pay.findViewById(R.id.pay_button).performClick();
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat Pay: sendReq returns false and nothing comes back
        ShadowToast.reset();
        pay.findViewById(R.id.pay_wechat_layout).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        // Five seconds of idle give any answer time to arrive; none must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Going back only closes the pay screen: page 1 of the order list still holds the order,
        // still status 10.
        pay.findViewById(R.id.pay_back).performClick();
        assertTrue(pay.isFinishing());
        String listed = JSONObject.toJSONString(ApiClient.createApiService().getOrderList(1).toBlocking().first().getData());
        assertTrue(listed, listed.contains(order.getOrderNumber()));
        assertEquals(10, serverOrder(order.getOrderNumber()).getIntValue("status"));
    }

    @Test
    public void wechatAnswerIsCheckedWithServerBeforeSuccessPage() throws Exception {
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.preview_pay).performClick();
        waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        PayActivity pay = follow(preview, PayActivity.class);
        Order order = (Order) pay.getIntent().getSerializableExtra("order");

        // WeChat's success alone: the server still has it unpaid
        assertTrue(wechatAnswers(0).isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // paid on the server (test code only); WeChat's cancel still fails without asking it
        synchronized (server.data()) {
            // Marks the order paid with a pay time straight in the server data.
            serverOrder(order.getOrderNumber()).put("status", 20);
            serverOrder(order.getOrderNumber()).put("payTime", "2024-05-01 10:00:00");
        }
        ShadowToast.reset();
        wechatAnswers(-2);
        shadowOf(Looper.getMainLooper()).idle();
        // Code -2 is failed at once, so one idle is enough for the toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // A success answer now meets a paid order on the server and opens the success page.
        wechatAnswers(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PaySuccessActivity success = follow(pay, PaySuccessActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals("实付：9.90元", text(success, R.id.pay_success_amount));
        assertEquals("订单编号：" + order.getOrderNumber(), text(success, R.id.pay_success_ordernum));
        // The pay time shown is the one written to the server above.
        assertEquals("支付时间：2024-05-01 10:00:00", text(success, R.id.pay_success_paytime));
    }

    /** WeChat's part: its answer to the pay request, opening the app's entry screen as WeChat does. */
    private static WXPayEntryActivity wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        // The answer's fields go into a Bundle as extras of the intent below.
        resp.toBundle(answer);
        String content = "weixin://pay";
        // WeChat opens the pay entry by its fixed name in the app's package
        Intent intent = new Intent().setClassName("com.lorretia.zjz", "com.lorretia.zjz.wxapi.WXPayEntryActivity")
                .putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The entry screen must resolve and be exported, since another app starts it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void submitRefusedByServerToastsItsMessage() throws Exception {
        PreviewActivity preview = openPreview();
        // the preview is gone from the server (e.g. made on another run)
        PreviewPhotoBean photo = (PreviewPhotoBean) preview.getIntent().getSerializableExtra("previewphotobean");
        synchronized (server.data()) {
            // Removing the photo's preview makes the submit fail with the server's own message.
            server.data().getJSONObject("previews").remove(photo.getPhotoNumber());
        }
        preview.findViewById(R.id.preview_pay).performClick();
        waitUntil(() -> "照片不存在，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(preview).getNextStartedActivity());

        // Stopping the server makes the next submit fail on the network.
        server.stop(); // no network: the loading dialog goes too
        preview.findViewById(R.id.preview_pay).performClick();
        waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

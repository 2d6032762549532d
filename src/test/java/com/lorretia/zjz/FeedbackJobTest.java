/*
 * Drives the feedback chat screen end to end under Robolectric. Each test starts a StubServer,
 * logs in one user, and reaches FeedBackActivity through MineActivity's feedback row. It then acts
 * on the UI and checks two things: the rows held by the RecyclerView's adapter and the user's
 * "feedback" JSON array on the server. Server data is read and seeded under a lock on
 * server.data(), so the seeding never interleaves with a request the server is handling. Async
 * results are awaited with waitUntil, and the main looper's clock is advanced by hand to release a
 * reply the screen holds back for 2 s.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fgh.hjt.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

/** The feedback chat, from MineActivity's feedback row, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    /**
     * The phone number the stub server knows as a user; it keys the "users" object that feedback()
     * reads.
     */
    private static final String USER = "13800000001";
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test, so counts such as the two seeded messages hold at the start of
        // every test.
        server = AppTestSupport.startServer();
        AppTestSupport.loginAs(server, USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMessagesAndSendsText() {
        FeedBackActivity fb = open();
        // the user's message on the right with its own text, the reply on the left
        assertEquals(2, list(fb).size());
        assertEquals("R:照片可以换成蓝底吗？", row(fb, 0));
        assertTrue(row(fb, 1).startsWith("L:您好"));

        type(fb, "请问多久能收到冲印的照片？");
        // The server stores the sent message and then a reply of its own, so its count goes from 2
        // to 4, and the sent text is the third entry.
        waitUntil(() -> feedback().size() == 4);
        assertEquals("请问多久能收到冲印的照片？", feedback().getJSONObject(2).getString("content"));
        // The input is cleared once the send has gone through.
        assertEquals("", ((EditText) fb.findViewById(R.id.et_feedback)).getText().toString());
        // page 1 reloads with the new message last; the held-back reply follows 2 s later
        waitUntil(() -> list(fb).size() == 3);
        assertEquals("R:请问多久能收到冲印的照片？", row(fb, 2));
        // Just over the 2 s the reply is held back, so the fourth row, the server's "response", is
        // then added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(4, list(fb).size());
        assertEquals("response", list(fb).get(3).getFeedbackType());
    }

    @Test
    public void refusesEmptyTooLongAndOffline() {
        FeedBackActivity fb = open();
        // Counting toasts before and after shows that an empty message is dropped silently rather
        // than refused with a toast.
        int toasts = ShadowToast.shownToastCount();
        type(fb, "");
        // No event is expected here, so the test waits half a second of real time to give a stray
        // toast a chance to appear.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(toasts, ShadowToast.shownToastCount());
        StringBuilder longText = new StringBuilder();
        // 301 characters, one past the 300 the toast names as the limit.
        for (int i = 0; i < 301; i++) {
            longText.append('字');
        }
        type(fb, longText.toString());
        assertEquals("反馈不能多于300字", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send is refused before any request, so the server keeps its 2
        // messages.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(fb, "没有网络");
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals(2, feedback().size());
    }

    @Test
    public void sendsPictureFromPickerAndShowsItInViewer() throws Exception {
        // Seeds an image message first, so that the conversation holds two images and the viewer
        // later counts "2/2".
        synchronized (server.data()) {
            JSONObject seeded = new JSONObject();
            seeded.put("feedbackType", "feed");
            seeded.put("msgType", "image");
            seeded.put("content", "");
            seeded.put("images", server.baseUrl() + "files/placeholder.png");
            feedback().add(seeded);
        }
        // the device holds one photo, listed by the media store the picker reads
        MediaStoreStandIn.path = jpeg("photo.jpg");
        // Registered under the "media" authority, the same one MediaStore URIs use, so the
        // picker's gallery query lands in MediaStoreStandIn.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");

        FeedBackActivity fb = open();
        fb.findViewById(R.id.iv_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(fb).getLastRequestedPermission();
        // The permission request shows up as a started activity, and it is drained here so that
        // the next started activity read is the picker.
        shadowOf(fb).getNextStartedActivity(); // the system's permission prompt
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answering the request as granted is what makes the screen go on to start the picker.
        fb.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent pickerIntent = shadowOf(fb).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pickerIntent).setup().get();
        GridView grid = picker.findViewById(R.id.matisse_picker_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Selects the only photo in the grid; "done" then puts the selection into the picker's
        // result.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        picker.findViewById(R.id.matisse_picker_done).performClick();
        // Hands the picker's result code and intent back to the feedback screen, as the system
        // would on return.
        shadowOf(fb).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // what is sent is the URL of ImageCompressor's copy, uploaded to the server
        waitUntil(() -> feedback().size() == 5);
        // Index 3 is the sent image, because the server now holds 2 seeded messages, the seeded
        // image, the sent image and the reply, 5 in all.
        String sent = feedback().getJSONObject(3).getString("images");
        assertUploaded(sent);
        // Waits until the list shows the sent message and holds the same URL the server stored.
        waitUntil(() -> list(fb).size() == 4 && sent.equals(list(fb).get(3).getImages()));

        layout(fb).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.flash_image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer pages through the conversation's images: the seeded one and the sent one,
        // with the tapped one second of two.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.content_pic_number)).getText().toString());
    }

    @Test
    public void sendsPhotoTakenFromThePicker() throws Exception {
        // Granted up front, so tapping the image button starts the picker at once with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FeedBackActivity fb = open();
        fb.findViewById(R.id.iv_image).performClick();
        Intent pickerIntent = shadowOf(fb).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pickerIntent).setup().get();
        picker.findViewById(R.id.matisse_picker_capture).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera app's part: it writes its photo to the URI it was given
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture URI comes from the app's file provider, so writing to it lands in a real
        // file that the test can find.
        assertEquals("com.ewsh.wtzjzxj.fileProvider", output.getAuthority());
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The capture target is expected to be the only file in external Pictures, so the first
        // listed file is the photo just written.
        File taken = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).listFiles()[0];
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        // The picker reports the captured file's path as its single result.
        assertEquals(taken.getAbsolutePath(), Matisse.obtainPathResult(shadowOf(picker).getResultIntent()).get(0));
        shadowOf(fb).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitUntil(() -> feedback().size() == 4);
        String sent = feedback().getJSONObject(2).getString("images");
        assertUploaded(sent);
        // The sent photo becomes the third row, after the two seeded messages; the reply is still
        // held back at that point.
        waitUntil(() -> list(fb).size() == 3 && sent.equals(list(fb).get(2).getImages()));
    }

    @Test
    public void imagePassedInIsSentOnceAndAMissingOneLoadsTheList() throws Exception {
        // The "imageurl" extra makes the screen upload and send that image as it opens. The list
        // then shows 2 seeded messages, the image and the reply, 4 rows.
        ActivityController<FeedBackActivity> c = start(jpeg("passed.jpg"));
        FeedBackActivity fb = c.get();
        waitUntil(() -> list(fb).size() == 4);
        assertUploaded(feedback().getJSONObject(2).getString("images"));
        // leaving and coming back reloads the list; the image is not sent again
        c.pause().stop().restart().start().resume();
        waitUntil(() -> list(fb).size() == 3);
        // The server still holds 4 entries, which shows the restart did not send the image a
        // second time.
        assertEquals(4, feedback().size());

        // A path with no file behind it: nothing is sent, and the screen just loads the list of 4
        // already on the server.
        FeedBackActivity other = start("/sdcard/missing.jpg").get();
        waitUntil(() -> list(other).size() == 4);
        // The loading dialog shown for the image must be closed even though no upload took place.
        assertFalse(other.loadingDialog.isShowing());
        assertEquals(4, feedback().size());
    }

    @Test
    public void imageIsStillSentWhenTheScreenIsLeftDuringTheUpload() throws Exception {
        String photo = jpeg("left.jpg");
        // Holding the lock through the whole lifecycle keeps the upload from being answered before
        // destroy has run; the count reaches 4 only after the lock is released.
        synchronized (server.data()) { // the server answers once the screen is gone
            start(photo).pause().stop().destroy();
        }
        waitUntil(() -> feedback().size() == 4);
    }

    @Test
    public void refusedListEndsTheLoading() {
        // Clearing every token makes the server refuse the list request for this user.
        synchronized (server.data()) { // the server no longer knows the login
            server.data().getJSONObject("tokens").clear();
        }
        // A null extra opens the screen with no image to send, so only the list is requested.
        FeedBackActivity fb = start(null).get();
        waitUntil(() -> fb.findViewById(R.id.ll_notada).getVisibility() == View.VISIBLE);
        assertFalse(fb.loadingDialog.isShowing());
    }

    @Test
    public void tapAfterAShortDragKeepsTheScreenALongDragClosesIt() {
        FeedBackActivity fb = open();
        View content = fb.findViewById(R.id.rl_content);
        // on the sheet's title bar: a short drag down, then a tap above where it ended
        touch(content, MotionEvent.ACTION_DOWN, 10, MotionEvent.ACTION_MOVE, 30, MotionEvent.ACTION_UP, 30);
        // A tap at y 2, after a 20 px drag down from 10 to 30, must not close the screen.
        touch(content, MotionEvent.ACTION_DOWN, 2, MotionEvent.ACTION_UP, 2);
        assertFalse(fb.isFinishing());
        // A 35 px drag, from 5 to 40, does close it.
        touch(content, MotionEvent.ACTION_DOWN, 5, MotionEvent.ACTION_MOVE, 40, MotionEvent.ACTION_UP, 40);
        assertTrue(fb.isFinishing());
    }

    @Test
    public void olderPageKeepsItsLastReplyInPlace() {
        // 54 extra messages with odd indexes as replies give 56 on the server: a first page of 50
        // and 6 older ones.
        addMessages(54, i -> i % 2 == 1);
        FeedBackActivity fb = open();
        AppTestSupport.pullUp(layout(fb));
        // The pull prepends the 6 older messages, 50 + 6 = 56.
        waitUntil(() -> list(fb).size() == 56);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(56, list(fb).size());
        // List index 5 is the older page's last entry, 消息3, a reply because 3 is odd. After the 2
        // s hold it is still at 5 and was not moved to the end, while 消息53 stays last at 55.
        assertEquals("消息3", list(fb).get(5).getContent());
        assertEquals("消息53", list(fb).get(55).getContent());
    }

    @Test
    public void replyHeldOnAnEarlierLoadIsNotAddedAgain() {
        // Only the last of the 49 added messages is a reply, so the first page of 50 ends with it
        // and the screen holds it back on that load.
        addMessages(49, i -> i == 48);
        FeedBackActivity fb = open();
        AppTestSupport.pullUp(layout(fb));
        waitUntil(() -> list(fb).size() == 51);
        // After the pull (1 older message, 51 rows) and the 2 s hold, the held reply is already in
        // the list and is not appended a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(51, list(fb).size());
    }

    @Test
    public void loadsOlderPageInFrontThenStops() {
        // 2 seeded + 55 added = 57 on the server. The first page is the last 50, which start at
        // server index 7, 消息5.
        addMessages(55, i -> i % 2 == 1);
        FeedBackActivity fb = open();
        assertEquals(50, list(fb).size());
        assertEquals("消息5", list(fb).get(0).getContent());

        AppTestSupport.pullUp(layout(fb));
        waitUntil(() -> list(fb).size() == 57);
        assertEquals("照片可以换成蓝底吗？", list(fb).get(0).getContent());
        // The 7 older messages go in front, so 消息5 moves from index 0 to index 7.
        assertEquals("消息5", list(fb).get(7).getContent());

        // the server said there is no older page: the gesture loads nothing more
        AppTestSupport.pullUp(layout(fb));
        waitUntil(() -> true);
        // With no older page left, the count stays at 57.
        assertEquals(57, list(fb).size());
    }

    @Test
    public void failedLoadShowsEmptyLayoutAndTapRetries() {
        // Points the app at port 1 on the loopback, where the list load fails. open() sees ":1/"
        // in this value and does not wait for rows.
        System.setProperty("zjz.api.base", "http://127.0.0.1:1/s/adr/");
        FeedBackActivity fb = open();
        View empty = fb.findViewById(R.id.ll_notada);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("网络跟着你的bug私奔了", ((TextView) fb.findViewById(R.id.tv_nodata)).getText().toString());

        // Restored before the retry, so the tap on the empty layout reaches the stub server and
        // loads the 2 seeded messages.
        System.setProperty("zjz.api.base", server.baseUrl());
        empty.performClick();
        waitUntil(() -> list(fb).size() == 2);
        assertEquals(View.GONE, empty.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The feedback screen opened with the "imageurl" extra (none when null). */
    private static ActivityController<FeedBackActivity> start(String imagePath) {
        // putExtra with a null path still adds the key, with a null value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class);
        return Robolectric.buildActivity(FeedBackActivity.class, intent.putExtra("imageurl", imagePath)).setup();
    }

    /** A 64x48 photo on the device. */
    private static String jpeg(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // 64x48 matches the width assertUploaded checks on the server's copy.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo.getAbsolutePath();
    }

    /** The server serves the sent image at the URL the message names. */
    private void assertUploaded(String sent) throws Exception {
        assertTrue(sent, sent.startsWith(server.baseUrl() + "files/"));
        // The image is fetched back over HTTP from the server, and its width must still be 64, as
        // written by jpeg().
        assertEquals(64, ImageIO.read(new URL(sent)).getWidth());
    }

    /**
     * Appends count text messages named 消息0, 消息1 and so on to the server's feedback array; each
     * index for which reply returns true is stored as a "response", the rest as "feed".
     */
    private void addMessages(int count, IntPredicate reply) {
        synchronized (server.data()) {
            for (int i = 0; i < count; i++) {
                JSONObject f = new JSONObject();
                f.put("feedbackType", reply.test(i) ? "response" : "feed");
                f.put("msgType", "text");
                f.put("content", "消息" + i);
                f.put("images", "");
                feedback().add(f);
            }
        }
    }

    /** One gesture: pairs of action and y. */
    private static void touch(View view, int... actionsAndYs) {
        for (int i = 0; i < actionsAndYs.length; i += 2) {
            // The event time is the array index times 10 (0, 20, 40 ms), so the events of one
            // gesture are in order. x is fixed at 50 and only y changes.
            MotionEvent e = MotionEvent.obtain(0, i * 10, actionsAndYs[i], 50, actionsAndYs[i + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private FeedBackActivity open() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.mine_feedback_layout).performClick();
        FeedBackActivity fb = AppTestSupport.follow(mine, FeedBackActivity.class);
        // When the base points at the failing port no rows will arrive, so waiting for a non-empty
        // list would never end.
        boolean failing = System.getProperty("zjz.api.base").contains(":1/");
        if (!failing) {
            waitUntil(() -> !list(fb).isEmpty());
        }
        return fb;
    }

    private JSONArray feedback() {
        // The user's live feedback array from the server data. Callers that change it outside a
        // synchronized block rely on it being the very array the server answers from.
        return server.data().getJSONObject("users").getJSONObject(USER).getJSONArray("feedback");
    }

    private static void type(FeedBackActivity fb, String text) {
        ((EditText) fb.findViewById(R.id.et_feedback)).setText(text);
        fb.findViewById(R.id.iv_send).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<FeedBackBean> list(FeedBackActivity fb) {
        // Calls layout() first, so the adapter is read from a list that was just measured.
        return ((FooterListAdapter) layout(fb).getAdapter()).getList();
    }

    /** The list laid out in a tall window, so that every row is bound (the host draws no frames). */
    private static RecyclerView layout(FeedBackActivity fb) {
        // Measured and laid out again on each call, so rows added since the last call get view
        // holders. findViewHolderForAdapterPosition returns null for a position that was never
        // bound.
        RecyclerView rv = fb.findViewById(R.id.swipe_target);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv;
    }

    /** "R:" for a row drawn on the right (with the user's head), "L:" for the left, then its text. */
    private static String row(FeedBackActivity fb, int position) {
        View item = layout(fb).findViewHolderForAdapterPosition(position).itemView;
        // Only right-hand rows have a head_image view in their layout, so its presence tells the
        // side.
        String side = item.findViewById(R.id.head_image) != null ? "R:" : "L:";
        return side + ((TextView) item.findViewById(R.id.tv_content)).getText();
    }

    /** The device's media store, holding one JPEG at path. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Set by a test before the provider is created, and read on every query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row's four values fill the projection's columns in order: id, MIME type,
            // size in bytes, path. MatrixCursor rejects a row whose length differs from the
            // projection's.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1L, "image/jpeg", new File(path).length(), path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

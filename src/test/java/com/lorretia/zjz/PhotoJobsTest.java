/*
 * Robolectric tests of the photo flow: choosing a size, the camera and its guide, confirming a
 * picture, choosing a background colour, searching sizes, a denied camera permission, the shutter
 * music and refusals on confirm. setUp starts the stub server and gives Robolectric's camera,
 * permission list and media player what the camera screen needs; tearDown stops the server. Each
 * test moves screen to screen by clicking views and building the next activity from the intent the
 * previous one started, using peek before follow when the intent's extras must be checked.
 * Expected names, URLs and counts come from the stub server's data, read directly.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.follow;
import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.camera.PictrueConfirmActivity;
import com.lorretia.zjz.module.editphoto.EditPhotoActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.module.search.SearchActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.module.sound.ShutterSound;
import com.lorretia.zjz.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a size, taking and confirming a photo, and picking a colour, from the home screen's take-picture button
 * against the stub server. Host set-up: Robolectric's camera gets a back camera, and the shutter
 * sound (R.raw.takepictrue) gets media info so MediaPlayer.create can make its player.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Camera id 0 is registered as a back-facing camera, so the camera screen has one to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // Granted for every test; the permission test denies it again before starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered under the raw resource's URI with a 1000 ms duration and no preparation
        // delay, so the player created for that resource can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorretia.zjz/" + R.raw.takepictrue),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takePictureConfirmAndPickColourFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every started intent, such as the permission prompt, so follow below takes the
        // size screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the home screen's permission request
        }
        main.findViewById(R.id.takepictrue_layout).performClick();
        SelectSizeActivity size = follow(main, SelectSizeActivity.class);
        RecyclerView sizes = size.findViewById(R.id.selectsize_list);
        // The stub server offers eleven sizes.
        waitUntil(() -> sizes.getAdapter().getItemCount() == 11);
        assertTrue(AppTestSupport.visibleTexts(size).contains("二寸"));

        // going on with no size chosen only toasts
        size.findViewById(R.id.selectsize_next).performClick();
        assertEquals("请选择尺寸", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(size).peekNextStartedActivity());

        // Row 1 is the second spec, whose id is 2.
        row(sizes, 1).performClick();
        size.findViewById(R.id.selectsize_next).performClick();
        // Peeked so the intent is still there for follow to take.
        assertEquals(2, shadowOf(size).peekNextStartedActivity().getIntExtra("specid", 0));
        CameraActivity camera = follow(size, CameraActivity.class);

        // the guide shows on the first visit; its close hides it
        View guide = camera.findViewById(R.id.camera_guide_container);
        assertEquals(View.VISIBLE, guide.getVisibility());
        camera.findViewById(R.id.cameraguide_close).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        camera.findViewById(R.id.camera_shutter).performClick();
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent taken = shadowOf(camera).peekNextStartedActivity();
        // The camera screen passes specid on as a string, while the size screen sent it as an int.
        assertEquals("2", taken.getStringExtra("specid"));
        assertEquals(0, taken.getIntExtra("type", -1));
        // The shutter wrote a non-empty image file whose path goes to the confirm screen.
        assertTrue(new File(taken.getStringExtra("imagepath")).length() > 0);
        PictrueConfirmActivity confirm = follow(camera, PictrueConfirmActivity.class);

        confirm.findViewById(R.id.pictrueconfirm).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        EditPhotoActivity edit = follow(confirm, EditPhotoActivity.class);

        // one preview per colour of the spec, the first shown
        RecyclerView colours = edit.findViewById(R.id.editphoto_color);
        SimpleDraweeView photo = edit.findViewById(R.id.editphoto_photo);
        // Spec 2 has three colours, giving three preview rows.
        waitUntil(() -> colours.getChildCount() == 3);
        // Index 1 of the server's specs is spec 2, the one chosen above.
        JSONArray specColours = server.data().getJSONArray("specs").getJSONObject(1).getJSONArray("colors");
        // The first colour's preview is shown at once; its URL is found in the controller's string
        // form.
        assertTrue(photo.getController().toString().contains(previewUrl(specColours.getString(0))));
        row(colours, 1).performClick();
        String second = previewUrl(specColours.getString(1));
        assertTrue(photo.getController().toString().contains(second));
        // Opening the colour screen is logged on the server as a picEditPage event.
        waitUntil(() -> server.data().getJSONArray("events").toString().contains("picEditPage"));

        edit.findViewById(R.id.editphoto_next).performClick();
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent preview = shadowOf(edit).peekNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewPhotoBean chosen = (PreviewPhotoBean) preview.getSerializableExtra(EditPhotoActivity.PREVIEW_PHOTO_BEAN);
        // The preview screen receives the second colour's preview, the one last chosen.
        assertEquals(second, chosen.getPhotoUrl());
        assertNotNull(preview.getSerializableExtra(EditPhotoActivity.PREVIEW_PRINT_PHOTO_BEAN));
    }

    /** A camera opened without a spec: confirm leads to the size screen (type 1), then colours. */
    @Test
    public void pictureWithoutSpecGetsItsSizeAfterConfirm() {
        // Started with no extras, the camera sends type 1 to the confirm screen, which then asks
        // for a size.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.camera_shutter).performClick();
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(camera).peekNextStartedActivity().getIntExtra("type", -1));
        PictrueConfirmActivity confirm = follow(camera, PictrueConfirmActivity.class);
        confirm.findViewById(R.id.pictrueconfirm).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        SelectSizeActivity size = follow(confirm, SelectSizeActivity.class);
        RecyclerView sizes = size.findViewById(R.id.selectsize_list);
        waitUntil(() -> sizes.getChildCount() > 0);
        row(sizes, 0).performClick();
        size.findViewById(R.id.selectsize_next).performClick();
        waitUntil(() -> shadowOf(size).peekNextStartedActivity() != null);
        EditPhotoActivity edit = follow(size, EditPhotoActivity.class);
        waitUntil(() -> ((RecyclerView) edit.findViewById(R.id.editphoto_color)).getChildCount() == 3);

        // the guide was shown once; a second visit has none
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The guide flag outlives the first activity, so a new camera screen starts with it
        // hidden.
        assertEquals(View.GONE, again.findViewById(R.id.camera_guide_container).getVisibility());
    }

    /** CAMERA refused: the dialog tells why, and with no camera opened the shutter takes nothing. */
    @Test
    public void refusedCameraPermissionShowsTheDialogAndOpensNoCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The camera screen asks for CAMERA on start; the request is captured to answer it by
        // hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric records the permission prompt as a started activity; taking it leaves the
        // queue empty for the later check.
        shadowOf(camera).getNextStartedActivity(); // the system's permission prompt
        // The result is delivered directly with DENIED, as the system would after a refusal.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(camera.getString(R.string.need_permission_camera), shadowOf(dialog).getMessage().toString());

        camera.findViewById(R.id.camera_shutter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No camera was opened, so the shutter starts no confirm screen.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void searchPagesOnWhileTheServerHasMore() {
        SelectSizeActivity size = Robolectric.buildActivity(SelectSizeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        size.findViewById(R.id.selectsize_search).performClick();
        SearchActivity search = follow(size, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.swipe_target);
        // The first page of search results before anything is typed holds five specs.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);

        // "白底" matches six specs: a page of five, then one more and the no-more footer; typed
        // quickly, the answer for "白" comes after "白底" was typed and must not show
        ((EditText) search.findViewById(R.id.search_searedit)).setText("白");
        ((EditText) search.findViewById(R.id.search_searedit)).setText("白底");
        waitUntil(() -> names(list).startsWith("[护照"));
        // Six matches give a page of five, then one more plus the footer, seven in all.
        assertEquals(5, list.getAdapter().getItemCount());
        AppTestSupport.pullUp(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // the last page turned load-more off: another pull asks nothing
        AppTestSupport.pullUp(list);
        // The following assertion checks that the count stayed at seven after the last pull-up.
        waitUntil(() -> true);
        assertEquals(7, list.getAdapter().getItemCount());

        row(list, 5).performClick();
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // Row 5 is the sixth match, spec 11.
        assertEquals(11, shadowOf(search).peekNextStartedActivity().getIntExtra("specid", 0));
    }

    /** The network fails the preview of a picked size: the toast tells so and the loading goes. */
    @Test
    public void searchPreviewWithoutNetworkHidesTheLoading() throws Exception {
        // Type 1 with an empty temporary file as the picture path, so a picked size asks for its
        // preview.
        Intent intent = new Intent().putExtra("type", 1)
                .putExtra("imagepath", File.createTempFile("photo", ".jpg").getAbsolutePath());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // Stopped after the first page has loaded, so only the preview request meets the lost
        // network.
        server.stop(); // the device loses its network
        row(list, 0).performClick();
        // The loading dialog shows as soon as the row is clicked, before the failed request
        // returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The camera screen's music, turned off and on again, plays (the device's player keeps its states). */
    @Test
    public void musicTurnedOffAndOnAgainPlays() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the camera screen's first player can be reached.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Robolectric.buildActivity(CameraActivity.class).setup();
        // EMULATE makes calls in an invalid state behave as on a device instead of throwing, so an
        // off-then-on sequence is checked as it would run there.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShutterSound.setMusicEnabled(false);
        ShutterSound.setMusicEnabled(true);
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void refusalsOnConfirm() throws Exception {
        // photo/preview/status refuses: its message is toasted and the screen stays
        synchronized (server.data()) {
            // With previewOpen false the server refuses every preview with a maintenance message.
            server.data().put("previewOpen", false);
        }
        // A file of plain text bytes, so the upload carries data that is not an image.
        File picture = File.createTempFile("unreadable", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Intent intent = new Intent().putExtra("imagepath", picture.getAbsolutePath())
                .putExtra("specid", "1").putExtra("type", 0);
        PictrueConfirmActivity confirm = Robolectric.buildActivity(PictrueConfirmActivity.class, intent).setup().get();
        confirm.findViewById(R.id.pictrueconfirm).performClick();
        waitUntil(() -> "制作服务维护中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());

        // photo/preview refuses the picture: the dialog shows and its confirm closes the screen
        synchronized (server.data()) {
            // Reopened, the server now answers the unreadable picture itself with a refusal.
            server.data().put("previewOpen", true);
        }
        confirm.findViewById(R.id.pictrueconfirm).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // The dialog's confirm finishes the confirm screen without starting another.
        assertTrue(confirm.isFinishing());
        assertNull(shadowOf(confirm).peekNextStartedActivity());
    }

    /**
     * Names of the adapter's items in order; the list's string form starts with "[", so
     * startsWith("[护照") checks the first name.
     */
    private static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object o : ((FooterListAdapter) list.getAdapter()).getList()) {
            names.add(((SelectSizeBean) o).getName());
        }
        return names.toString();
    }

    /**
     * Looks up the preview URL the stub server made for a colour by matching colorTone; a colour
     * with no preview fails the test.
     */
    private String previewUrl(String colour) {
        for (Object o : server.data().getJSONObject("previews").values()) {
            com.alibaba.fastjson.JSONObject p = (com.alibaba.fastjson.JSONObject) o;
            if (colour.equals(p.getString("colorTone"))) {
                return p.getString("photoUrl");
            }
        }
        throw new AssertionError("no preview in " + colour);
    }

    /**
     * Waits until the position is bound instead of scrolling to it.
     */
    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

}

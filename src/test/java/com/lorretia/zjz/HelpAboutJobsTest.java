/*
 * Tests the help, about and agreement screens, each reached from MineActivity's rows against a
 * stub server with no login. The help tests check that a question row expands and collapses and
 * that image rows show at most three images, taken from the server's comma-separated "images"
 * field. A zoom dialog opens for the tapped image. The about tests check the version label, the
 * agreement URL and user agent in the web view, and that a download the device cannot open leaves
 * the page in place. One test stops the server itself, and a flag keeps tearDown from stopping it
 * twice.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.follow;
import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.dialog.ZoomImageDialog;
import com.lorretia.zjz.module.about.AboutActivity;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.module.help.HelpActivity;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.stubserver.StubServer;
import com.lorretia.zjz.view.view.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help, about and the user agreement page. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobsTest {

    private StubServer server;
    /**
     * Set only by the test that stops the server early.
     */
    private boolean stopped;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        if (!stopped) {
            server.stop();
        }
    }

    @Test
    public void helpListsEntriesOpensAnswersAndZoomsAnImage() {
        String base = server.baseUrl() + "files/";
        synchronized (server.data()) {
            // Gives the first help entry four comma-separated image URLs, one more than the three
            // image views.
            server.data().getJSONArray("help").getJSONObject(0)
                    .put("images", base + "a.png," + base + "b.png," + base + "c.png," + base + "d.png");
        }
        HelpActivity help = openFromMine(R.id.mine_help_layout, HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.help_list);
        // Waits until four rows are bound, which shows the list loaded from the server.
        waitUntil(() -> list.findViewHolderForAdapterPosition(3) != null);

        View first = row(list, 0);
        assertEquals("拍照有什么要求？", text(first, R.id.template_help_question));
        assertEquals(View.GONE, first.findViewById(R.id.template_help_answerlayout).getVisibility());
        first.findViewById(R.id.template_help_questionlayout).performClick();
        // The row is fetched again after each click, since the adapter may rebind a different view
        // for position 0.
        waitUntil(() -> row(list, 0).findViewById(R.id.template_help_answerlayout).getVisibility() == View.VISIBLE);
        assertEquals(server.data().getJSONArray("help").getJSONObject(0).getString("answer"),
                text(row(list, 0), R.id.template_help_answer));
        row(list, 0).findViewById(R.id.template_help_questionlayout).performClick();
        waitUntil(() -> row(list, 0).findViewById(R.id.template_help_answerlayout).getVisibility() == View.GONE);

        // Four images: the first three show; one image: only the first; none: no image row.
        int[] images = {R.id.template_help_image1, R.id.template_help_image2, R.id.template_help_image3};
        String[] names = {"a.png", "b.png", "c.png"};
        for (int i = 0; i < 3; i++) {
            SimpleDraweeView image = row(list, 0).findViewById(images[i]);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertTrue(uri(image).contains(base + names[i]));
        }
        // The seeded second entry has one image and the third has none; their layouts are checked
        // as they come from the server.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.template_help_image1).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.template_help_image2).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.template_help_imagelayout).getVisibility());

        row(list, 0).findViewById(R.id.template_help_image2).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ZoomImageDialog);
        assertTrue(zoom.isShowing());
        // The zoom dialog shows the tapped image, b.png, not the row's first image.
        assertTrue(uri(zoom.findViewById(R.id.order_photo_dialog_photo)).contains(base + "b.png"));
    }

    @Test
    public void failedHelpLoadToastsAndKeepsTheScreen() {
        server.stop();
        stopped = true;
        HelpActivity help = openFromMine(R.id.mine_help_layout, HelpActivity.class);
        // With the server stopped, the load fails with this toast, and the screen stays open with
        // an empty list.
        waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(help.isFinishing());
        assertEquals(0, ((RecyclerView) help.findViewById(R.id.help_list)).getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementFromServerSetting() {
        AboutActivity about = openFromMine(R.id.mine_about_layout, AboutActivity.class);
        assertTrue(AppTestSupport.visibleTexts(about).contains("证件照"));
        assertTrue(AppTestSupport.visibleTexts(about).contains("V" + BuildConfig.VERSION_NAME));

        about.findViewById(R.id.about_agreement).performClick();
        H5Activity h5 = follow(about, H5Activity.class);
        X5WebView web = h5.findViewById(R.id.h5_webview);
        // In the host the X5WebView hands back a platform WebView, whose shadow records the loaded
        // URL and holds the download listener.
        WebView system = (WebView) web.getView();
        // The agreement URL comes from the server setting, under the server's base.
        assertEquals(server.baseUrl() + "h5/agreement.html", shadowOf(system).getLastLoadedUrl());
        assertTrue(system.getSettings().getUserAgentString().endsWith(com.lorretia.zjz.config.Constants.getH5Header2String()));
    }

    @Test
    public void downloadNoAppCanOpenKeepsThePage() {
        AboutActivity about = openFromMine(R.id.mine_about_layout, AboutActivity.class);
        about.findViewById(R.id.about_agreement).performClick();
        H5Activity h5 = follow(about, H5Activity.class);
        WebView system = (WebView) ((X5WebView) h5.findViewById(R.id.h5_webview)).getView();
        // Makes startActivity throw when no activity resolves the intent, as on a device lacking
        // an app that can open the file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the device has no such app
        shadowOf(system).getDownloadListener().onDownloadStart(server.baseUrl() + "files/app.apk",
                "", "attachment", "application/vnd.android.package-archive", 1024);
        assertFalse(h5.isFinishing());
    }

    private static <T extends android.app.Activity> T openFromMine(int row, Class<T> type) {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(row).performClick();
        return follow(mine, type);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The drawee's controller names the image request's URI (pixels can't be decoded in the host). */
    private static String uri(View drawee) {
        // String.valueOf also gives "null" when the drawee has no controller, so the contains
        // checks then fail rather than throw.
        return String.valueOf(((SimpleDraweeView) drawee).getController());
    }
}

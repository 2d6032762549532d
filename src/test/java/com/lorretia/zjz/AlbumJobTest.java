/*
 * Robolectric tests of the photo album screen, opened from the home screen's album button against
 * a fresh stub server. The seed user 13800000001 has two photos and 13800000002 has none. Tests
 * change the server's data under its lock to set up each case, such as extra photos or a photo
 * that is already gone. They then check the list's row count, the empty state or the toasts.
 * openAlbum first drains the home screen's started activities, so follow finds the album screen's
 * intent.
 */
package com.lorretia.zjz;

import static com.lorretia.zjz.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fgh.hjt.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The album of the user's photos, from the home screen's album button, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {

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
    public void albumShowsTheUsersPhotosAndDeletesOne() {
        AppTestSupport.loginAs(server, "13800000001");
        AlbumActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.album_list);
        // The seed data gives this user two photos, the first one titled 一寸.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.visibleTexts(album).contains("一寸"));

        // Deleting the first row removes the photo both on the server and in the list, leaving 二寸
        // in view.
        deleteButton(list, 0).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, photos("13800000001").size());
        waitUntil(() -> AppTestSupport.visibleTexts(album).contains("二寸"));
        assertEquals(View.GONE, album.findViewById(R.id.album_empty).getVisibility());
    }

    @Test
    public void userWithoutPhotosSeesTheEmptyState() {
        AppTestSupport.loginAs(server, "13800000002");
        AlbumActivity album = openAlbum();
        waitUntil(() -> album.findViewById(R.id.album_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.album_list).getVisibility());
    }

    /** Reaching the last photo asks for the next page while the server reports more. */
    @Test
    public void reachingTheLastPhotoLoadsTheNextPage() {
        AppTestSupport.loginAs(server, "13800000001");
        // The server's threads read the same data, so it is changed only under its lock.
        synchronized (server.data()) {
            JSONArray photos = photos("13800000001");
            // Nine copies of the first photo, with ids 3101 to 3109, give the user eleven photos.
            for (int i = 0; i < 9; i++) {
                JSONObject copy = (JSONObject) photos.getJSONObject(0).clone();
                copy.put("id", 3101 + i);
                photos.add(copy);
            }
        }
        AlbumActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.album_list);
        // The first load shows ten of the eleven photos.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Bringing the last loaded row into view makes the screen ask for the next page, which
        // brings in the eleventh photo.
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void refusalsAndNetworkFailuresAreToasted() {
        // without a login the server refuses the list
        openAlbum();
        // Without a login the server refuses the list, and the refusal is toasted.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        AppTestSupport.loginAs(server, "13800000001");
        AlbumActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.album_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // the photo is already gone on the server: its refusal is toasted and the photo stays
        synchronized (server.data()) {
            // The photo is removed on the server only, so the list still shows it and the delete
            // request is refused.
            photos("13800000001").remove(0);
        }
        deleteButton(list, 0).performClick();
        waitUntil(() -> "照片不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());

        // With the server stopped the delete request fails; the failure is toasted and the list
        // keeps both rows.
        server.stop();
        deleteButton(list, 1).performClick();
        waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private AlbumActivity openAlbum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call removes one started intent, so the loop empties the queue and follow sees only
        // the album screen's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the home screen's permission request
        }
        main.findViewById(R.id.album).performClick();
        return AppTestSupport.follow(main, AlbumActivity.class);
    }

    private JSONArray photos(String mobile) {
        // Photos are kept under users, then the mobile, then photos in the server's data.
        return server.data().getJSONObject("users").getJSONObject(mobile).getJSONArray("photos");
    }

    private static View deleteButton(RecyclerView list, int position) {
        // The row is scrolled into view, and the test waits until it is laid out, so its view
        // holder exists.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.album_delete_layout);
    }
}

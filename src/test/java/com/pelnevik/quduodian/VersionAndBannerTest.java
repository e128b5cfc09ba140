/*
 * Robolectric tests of what MainActivity does with the server's version record: the banner image
 * and its link, the update download handed to the system DownloadManager when the record's version
 * is newer, and a record with no fields at all. One plain test checks AppInfo.compareVersion, and
 * another checks the size and placement of the banner AdView. Tests change server.version before
 * launching so that the app reads the changed record.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.pelnevik.quduodian.util.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionAndBannerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    /** The home tab once the version answer has put the banner in place. */
    private static MainActivity home() throws InterruptedException {
        MainActivity main = Host.launch(MainActivity.class, null);
        // A drawable on the banner image shows that the version answer has arrived and its
        // ad_image has loaded.
        Host.await(() -> ((ImageView) main.findViewById(R.id.id_banner_image)).getDrawable() != null);
        return main;
    }

    /**
     * Robolectric's DownloadManager shadow records enqueued requests, so tests count and inspect
     * them and nothing is actually downloaded.
     */
    private static ShadowDownloadManager downloads(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void bannerShowsTheAdImageAndOpensItsUrl() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.id_banner_image).performClick();
        assertEquals(server.version.get("ad_url"), Host.started(main, ViewActivity.class).getStringExtra("url"));
        // With the seeded version 1.0.0 no download may be requested, while 1.0.1 in the next test
        // must give exactly one.
        assertEquals(0, downloads(main).getRequestCount());
    }

    @Test
    public void newerVersionHandsTheApkToTheSystemDownload() throws Exception {
        server.version.put("version", "1.0.1");
        MainActivity main = home();
        Host.await(() -> downloads(main).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(main).getRequest(0));
        assertEquals(server.version.get("apk_url"), request.getUri().toString());
        // The request's title and description must match the record's title and message fields as
        // seeded by reset().
        assertEquals("发现新版本", request.getTitle());
        assertEquals("修复了一些问题", request.getDescription());
    }

    @Test
    public void versionWithoutFieldsLeavesTheHomeTabWorking() throws Exception {
        // The map is cleared while holding the server's lock, which serve also takes, so no answer
        // is built from a half-cleared map.
        synchronized (server) {
            server.version.clear();
        }
        MainActivity main = Host.launch(MainActivity.class, null);
        ListView list = main.findViewById(R.id.MyListView);
        // Waiting for one list item shows the home tab still loads after the empty record; the
        // banner must then have no click listener and start no download.
        Host.await(() -> list.getAdapter().getCount() == 1);
        assertFalse(main.findViewById(R.id.id_banner_image).hasOnClickListeners());
        assertEquals(0, downloads(main).getRequestCount());
    }

    @Test
    public void compareVersionComparesPartsAsNumbers() {
        // Parts compare as numbers: 10 > 9 gives 1 where a text comparison would give -1; the
        // missing third part of 1.0 counts as 0, so 1.0 equals 1.0.0; 2 beats 1.9.9 on its first
        // part.
        assertEquals(1, AppInfo.compareVersion("1.10", "1.9"));
        assertEquals(-1, AppInfo.compareVersion("1.0.0", "1.0.1"));
        assertEquals(0, AppInfo.compareVersion("1.0", "1.0.0"));
        assertEquals(1, AppInfo.compareVersion("2", "1.9.9"));
    }

    @Test
    public void bannerAdSitsAtTheTopSizedFromTheShorterSide() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        RelativeLayout ads = main.findViewById(R.id.id_relative_ad);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.getChildAt(0).getLayoutParams();
        // The width is the shorter display side in pixels and the height is 3/20 of it, rounded
        // down; for example, 720 px gives 720 * 3 / 20 = 108 px.
        int w = Math.min(main.getResources().getDisplayMetrics().widthPixels, main.getResources().getDisplayMetrics().heightPixels);
        assertEquals(w, params.width);
        assertEquals(w * 3 / 20, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    }
}

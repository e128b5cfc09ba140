/*
 * Robolectric tests of the WelcomeActivity splash against the server's welcome_ad record: open_ad
 * shows or hides the ad, ad_time in milliseconds sets the countdown, and the skip text, back and
 * an ad tap each change what opens. Other tests cover the bianxianmao channel, which puts the
 * device id into the ad URL, and a failed request. shown() builds the activity while holding the
 * server's lock, so the answer can only come after setup, and then waits for the skip text to
 * appear.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    /** The splash with its ad shown; the server answers once the launch has moved the clock on. */
    private ActivityController<WelcomeActivity> shown() throws InterruptedException {
        ActivityController<WelcomeActivity> controller;
        synchronized (server) {
            controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        }
        Host.await(() -> skipText(controller.get()).length() > 0);
        return controller;
    }

    private WelcomeActivity splash() throws InterruptedException {
        return shown().get();
    }

    private static String skipText(WelcomeActivity splash) {
        return ((TextView) splash.findViewById(R.id.start_skip_count_down)).getText().toString();
    }

    @Test
    public void showsTheServersAdCountingDownThenOpensMain() throws Exception {
        WelcomeActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.id_start_ad_layout_raw).getVisibility());
        // The seeded ad_time of 3000 ms gives 3s; after 1000 ms the text reads 2s, and after 2000
        // ms more MainActivity must have been started.
        assertEquals("3s 跳过", skipText(splash));
        Host.await(() -> ((ImageView) splash.findViewById(R.id.id_start_ad_image)).getDrawable() != null);
        Host.tick(1000);
        assertEquals("2s 跳过", skipText(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.tick(2000);
        Host.started(splash, MainActivity.class);
    }

    @Test
    public void skipTextOpensMainAtOnceAndOnlyOnce() throws Exception {
        WelcomeActivity splash = splash();
        splash.findViewById(R.id.start_skip_count_down).performClick();
        Host.started(splash, MainActivity.class);
        // Ticking past the countdown's end after a skip must not start MainActivity a second time.
        Host.tick(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothingLater() throws Exception {
        ActivityController<WelcomeActivity> controller = shown();
        WelcomeActivity splash = controller.get();
        splash.onBackPressed();
        // After back and a full teardown, 3000 ms more must open nothing, so the pending countdown
        // must not outlive the activity.
        controller.pause().stop().destroy();
        Host.tick(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdOpensItsPage() throws Exception {
        WelcomeActivity splash = splash();
        splash.findViewById(R.id.id_start_ad_image).performClick();
        assertEquals(server.welcomeAd.get("ad_url"), Host.started(splash, ViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void bianxianmaoAdOpensWithTheDeviceId() throws Exception {
        // The permission and device id are set before the splash is built; on a tap, the __IMEI__
        // placeholder in ad_url must become 86123456789 and BxmViewActivity opens instead of
        // ViewActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86123456789");
        server.welcomeAd.put("channel", "bianxianmao");
        server.welcomeAd.put("ad_url", "https://ad.example/c?imei=__IMEI__");
        WelcomeActivity splash = splash();
        splash.findViewById(R.id.id_start_ad_image).performClick();
        Intent page = Host.started(splash, BxmViewActivity.class);
        assertEquals("https://ad.example/c?imei=86123456789", page.getStringExtra("url"));
    }

    @Test
    public void closedAdOnlyCountsDown() throws Exception {
        // With open_ad 0 the ad layout is gone and 2000 ms gives 2s; a tap on the hidden ad image
        // must open nothing, and the countdown still ends at 2000 ms.
        server.welcomeAd.put("open_ad", 0);
        server.welcomeAd.put("ad_time", 2000);
        WelcomeActivity splash = splash();
        assertEquals(View.GONE, splash.findViewById(R.id.id_start_ad_layout_raw).getVisibility());
        assertEquals("2s 跳过", skipText(splash));
        splash.findViewById(R.id.id_start_ad_image).performClick();
        Host.tick(1000);
        assertEquals("1s 跳过", skipText(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.tick(1000);
        Host.started(splash, MainActivity.class);
    }

    @Test
    public void failedRequestFallsBackToOneSecond() throws Exception {
        // With the request failing, the countdown falls back to one second and the ad stays
        // hidden.
        System.setProperty("standin.port", "1");
        WelcomeActivity splash = splash();
        assertEquals("1s 跳过", skipText(splash));
        assertEquals(View.GONE, splash.findViewById(R.id.id_start_ad_layout_raw).getVisibility());
        Host.tick(1000);
        Host.started(splash, MainActivity.class);
    }
}

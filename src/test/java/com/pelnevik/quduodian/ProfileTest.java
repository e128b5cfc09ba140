/*
 * Robolectric tests of MainActivity's profile tab: a redirect to login when no one is signed in,
 * cached values shown first and then replaced and cached again from the server's user answer, menu
 * rows that open ViewActivity pages carrying the api token, and logout. The profile() helper
 * launches MainActivity, clicks the profile tab and calls Host.tick(0) before it returns.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevik.quduodian.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    private static MainActivity profile() {
        MainActivity main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.tab_profile).performClick();
        Host.tick(0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutOpensLogin() throws Exception {
        Host.started(profile(), LoginActivity.class);
    }

    @Test
    public void showsTheCacheAtOnceThenTheServersInfoAndCachesIt() throws Exception {
        Host.login();
        MainActivity main = Host.launch(MainActivity.class, null);
        // The cash and avatar prefs are seeded before the tab opens, so the tab's first display
        // can only come from these values.
        PrefsUtil.put(main, "cash_bonus", "9.99");
        PrefsUtil.put(main, "user_avater", "https://www.bonusapp.example/img/old.png");
        // While this thread holds the server's lock, a serve call on the same instance cannot
        // answer, so the ¥ 9.99 checked inside the block must come from the seeded pref.
        synchronized (server) {
            main = profile();
            assertEquals("¥ 9.99", text(main, R.id.id_cash_bonus));
        }
        MainActivity shown = main;
        // Once the lock is released, the user answer can arrive; a new user's cash is 0.00, so the
        // text becomes ¥ 0.00 and the cash_bonus pref is rewritten with 0.00.
        Host.await(() -> text(shown, R.id.id_cash_bonus).equals("¥ 0.00"));
        assertEquals("红包ID：" + PrefsUtil.get(main, "user_id", ""), text(main, R.id.id_user_id));
        assertEquals("wechat_user", text(main, R.id.head_username));
        assertEquals("0", text(main, R.id.id_icon_bonus));
        assertEquals("0", text(main, R.id.id_shop_bonus));
        assertEquals("0.00", PrefsUtil.get(main, "cash_bonus", ""));
        // The cached avatar becomes the server's image URL for the openid, which is o plus 20 hex
        // characters, so it matches /img/o followed by 20 word characters and .png.
        assertTrue(((String) PrefsUtil.get(main, "user_avater", "")).matches(".*/img/o\\w{20}\\.png"));
        Host.await(() -> ((ImageView) shown.findViewById(R.id.head_img)).getDrawable() != null);
    }

    @Test
    public void menuOpensEachPageWithTheToken() throws Exception {
        String token = Host.login();
        MainActivity main = profile();
        // The three arrays line up by index: the i-th row must open ViewActivity with the i-th
        // title and a url ending in /app/<page>?api_token=<token>.
        int[] rows = {R.id.id_today_sign, R.id.id_my_invite, R.id.id_my_team, R.id.id_my_withdrw};
        String[] titles = {"每日签到", "邀请码", "呼朋唤友", "提现"};
        String[] pages = {"everyday_sign", "input_invite_code", "my_team", "withdraw"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent page = Host.started(main, ViewActivity.class);
            assertEquals("https://www.bonus-app.example/app/" + pages[i] + "?api_token=" + token, page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
    }

    @Test
    public void logoutAsksClearsTheTokenAndRestartsMain() throws Exception {
        Host.login();
        MainActivity main = profile();
        main.findViewById(R.id.id_logout).performClick();
        // The logout click only opens a dialog; the check below expects the token to be cleared
        // only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.tick(0);
        // With null as the default, this check passes only if the token is stored as an empty
        // string rather than removed.
        assertEquals("", PrefsUtil.get(main, "api_token", null));
        Host.started(main, MainActivity.class);
    }
}

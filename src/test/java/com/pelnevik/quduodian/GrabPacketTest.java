/*
 * Follows a red-packet grab started from the home screen: logged out it must open the login
 * screen; logged in it must show a preview dialog, then a full-width ad dialog, then a result
 * dialog, and credit the balance held by the server. Server answers with an error code, or no
 * connection at all, must end in a toast instead.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevik.quduodian.api.UserApi;
import com.pelnevik.quduodian.bean.BonusReturnEntity;
import com.pelnevik.quduodian.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GrabPacketTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the latest dialog to be both of the wanted type and showing, since an earlier
     * dialog may still be the latest for a while.
     */
    private static Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
        Host.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each test starts from a freshly launched MainActivity and taps the grab view id_image2.
     */
    private static MainActivity grab() {
        MainActivity main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.id_image2).performClick();
        return main;
    }

    @Test
    public void loggedOutGrabOpensLogin() throws Exception {
        Host.started(grab(), LoginActivity.class);
    }

    @Test
    public void grabShowsPreviewAdAndResultAndCreditsTheBalance() throws Exception {
        // Host.login leaves the api_token in preferences; the token is kept to query the balance
        // afterwards.
        String token = Host.login();
        MainActivity main = grab();
        Dialog preview = awaitDialog(BonusDialog.class);
        assertEquals("鸿运商城", text(preview, R.id.name));
        assertEquals("恭喜发财，大吉大利", text(preview, R.id.blessing));
        // The open button's background animation must already be running while the preview is
        // shown.
        assertTrue(((AnimationDrawable) preview.findViewById(R.id.open_btn).getBackground()).isRunning());
        Host.await(() -> ((ImageView) preview.findViewById(R.id.head_img)).getDrawable() != null);

        preview.findViewById(R.id.open_btn).performClick();
        Dialog ad = awaitDialog(AdDialog.class);
        // The ad dialog's window is stretched to the display width.
        assertEquals(main.getWindowManager().getDefaultDisplay().getWidth(), ad.getWindow().getAttributes().width);
        ad.findViewById(R.id.close).performClick();

        Dialog result = awaitDialog(ReturnBonusDialog.class);
        assertEquals("100", text(result, R.id.id_game_icon_num));
        assertEquals("金币", text(result, R.id.id_game_icon_text));
        assertEquals("已存到您的金币账户", text(result, R.id.id_game_icon_notice));
        UserApi userApi = new UserApi();
        userApi.context = main;
        userApi.apiToken = token;
        // Reads the balance back from the server with the same token: the 100 coins shown must now
        // be in icon_amount.
        assertEquals(Long.valueOf(100), userApi.getUser().getIcon_amount());
    }

    @Test
    public void serverErrorCodeToastsItsMsg() throws Exception {
        // A stored token the seeded server does not accept, so the server's error msg is expected
        // as the toast.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "api_token", "expired");
        grab();
        Host.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkFailureToastsRetryLater() throws Exception {
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "api_token", "expired");
        // Port 1 has nothing listening, so the connection fails and the network-failure toast is
        // expected.
        System.setProperty("standin.port", "1");
        grab();
        Host.await(() -> "网络连接失败，请稍后重试。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openingRefusedByTheServerToastsItsMsg() throws Exception {
        Host.login();
        grab();
        awaitDialog(BonusDialog.class).findViewById(R.id.open_btn).performClick();
        Dialog ad = awaitDialog(AdDialog.class);
        // Reseeding the server between the preview and closing the ad makes the opening itself be
        // refused with the expired-login message.
        server.reset();
        ad.findViewById(R.id.close).performClick();
        Host.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resultLabelsEachPacketType() {
        // Each row pairs a bonus_type with its expected label, type 9 getting 系统红包; the notice
        // line must read 已存到您的 followed by the same label.
        String[][] cases = {{"1", "现金红包"}, {"2", "金币"}, {"3", "购物红包"}, {"9", "系统红包"}};
        for (String[] c : cases) {
            BonusReturnEntity bonus = new BonusReturnEntity();
            bonus.setBonus_type(c[0]);
            ReturnBonusDialog.ReturnBonusDialogBuilder builder = new ReturnBonusDialog.ReturnBonusDialogBuilder(RuntimeEnvironment.getApplication(), R.style.Dialog);
            builder.setHeadUrl("");
            builder.setBonus(bonus);
            Dialog dialog = builder.create();
            assertEquals(c[1], text(dialog, R.id.id_game_icon_text));
            assertEquals("已存到您的" + c[1] + "账户", text(dialog, R.id.id_game_icon_notice));
        }
    }
}

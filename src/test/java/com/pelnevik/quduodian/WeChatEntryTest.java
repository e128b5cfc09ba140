/*
 * Tests of how WXEntryActivity handles WeChat answers. The WeChat SDK stub reads each answer from
 * the extras wx_resp_type, wx_resp_errcode and wx_resp_code; type 1 is SendAuth.TYPE, an auth
 * answer, and any other type is a share answer. Login is made to fail either with a code the
 * server never issued or by pointing standin.port at port 1.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnevik.quduodian.util.PrefsUtil;
import com.pelnevik.quduodian.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    /** WeChat's answer as the WeChat SDK stand-in carries it. */
    private static WXEntryActivity answer(int type, int errCode, String code) {
        return Host.launch(WXEntryActivity.class, new Intent().putExtra("wx_resp_type", type)
                .putExtra("wx_resp_errcode", errCode).putExtra("wx_resp_code", code));
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        String token = Host.login();
        assertTrue(token.length() > 0);
        assertEquals("wechat_user", PrefsUtil.get(RuntimeEnvironment.getApplication(), "user_name", ""));
        assertTrue(((String) PrefsUtil.get(RuntimeEnvironment.getApplication(), "user_id", "")).matches("\\d+"));
        // The headimgurl is image(openid) and every openid starts with o, so image("o") with its
        // o.png ending cut off gives the expected URL prefix.
        assertTrue(((String) PrefsUtil.get(RuntimeEnvironment.getApplication(), "user_avater", "")).startsWith(StandInServer.image("o").replace("o.png", "")));
    }

    @Test
    public void refusedCodeToastsLoginFailed() throws Exception {
        // The server never issued the code refused, so exchanging it for an access token gets
        // errcode 40029, and the activity is expected to toast 登录失败2.
        answer(1, 0, "refused");
        Host.await(() -> "登录失败2".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedRequestToastsLoginFailed() throws Exception {
        // StandInServer's https handler reads standin.port on every connection, so port 1 makes
        // each request fail to connect.
        System.setProperty("standin.port", "1");
        answer(1, 0, "any");
        Host.await(() -> "登录失败2".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelledAuthJustCloses() throws Exception {
        // An errcode of -2 is ERR_USER_CANCEL; the activity must finish without a toast and
        // without starting anything.
        WXEntryActivity entry = answer(1, -2, null);
        Host.tick(1000);
        assertTrue(entry.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void shareAnswersToastByErrCode() {
        // Codes 0, -2 and -4 are ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED, and each is paired
        // by index with the toast it must produce.
        int[] codes = {0, -2, -4};
        String[] toasts = {"分享成功", "分享取消", "分享拒绝"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(answer(2, codes[i], null).isFinishing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}

package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.pelnevik.quduodian.util.PrefsUtil;
import com.pelnevik.quduodian.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Plays the host's part in the tests: the stand-in server in its seeded state, the main
 * looper moved on while the app's threads work, and the activities the app starts launched.
 */
final class Host {

    static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Runs what the app's threads post to the main thread until done, in real time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main thread's clock on. */
    static void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app starts next from this one, once it has asked for it. */
    static Intent started(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in with WeChat from LoginActivity's button, as a user would; answers the api_token. */
    static String login() throws InterruptedException {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_wechat).performClick();
        WXEntryActivity entry = launch(WXEntryActivity.class, started(login, WXEntryActivity.class));
        started(entry, MainActivity.class);
        return (String) PrefsUtil.get(entry, "api_token", "");
    }
}

/*
 * Checks HttpUtil against the seeded server: a String callback gets the raw body, a typed callback
 * gets the body read from JSON, a non-200 status reaches onFailure with its status line, and every
 * callback must run on the main thread.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.VersionEntity;
import com.pelnevik.quduodian.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /** What reached the callbacks, each noted with whether it came on the main thread. */
    private final List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    /**
     * A value delivered off the main thread is replaced by a marker string, so the later asserts
     * on the values also prove the thread.
     */
    private void note(Object value) {
        got.add(Looper.myLooper() == Looper.getMainLooper() ? value : "off the main thread");
    }

    @Test
    public void stringCallbackGetsTheBodyAndOtherTypesAreReadFromJson() throws Exception {
        HttpUtil.get("https://www.bonusapp.example/api/noauth/version", new HttpUtil.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                note(e);
            }

            @Override
            public void onSuccess(String response) {
                note(response.startsWith("{\"code\":2000,"));
            }
        });
        // The type argument ReturnItem<VersionEntity> is what HttpUtil's parse reads to pick the
        // Gson target.
        HttpUtil.get("https://www.bonusapp.example/api/noauth/version", new HttpUtil.Callback<ReturnItem<VersionEntity>>() {
            @Override
            public void onFailure(Exception e) {
                note(e);
            }

            @Override
            public void onSuccess(ReturnItem<VersionEntity> response) {
                note(response.getData().getVersion());
            }
        });
        // Both requests run on their own threads and may finish in either order, hence contains
        // rather than positional checks.
        Host.await(() -> got.size() == 2);
        assertTrue(got.contains(true));
        assertTrue(got.contains("1.0.0"));
    }

    @Test
    public void statusOtherThan200ReachesOnFailure() throws Exception {
        HttpUtil.get("https://www.bonusapp.example/api/missing", new HttpUtil.Callback<String>() {
            @Override
            public void onFailure(Exception e) {
                note(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                note(response);
            }
        });
        Host.await(() -> got.size() == 1);
        // The message is readBody's status code and reason phrase joined by a space.
        assertEquals("404 Not Found", got.get(0));
    }
}

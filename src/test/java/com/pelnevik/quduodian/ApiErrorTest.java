/*
 * Checks how each API class reports an answer that is not a success: each test makes a local HTTP
 * server answering one fixed status and body, then expects every API call either to throw, with
 * its message checked, or to return an empty result.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnevik.quduodian.api.BaseApi;
import com.pelnevik.quduodian.api.BonusApi;
import com.pelnevik.quduodian.api.UserApi;
import com.pelnevik.quduodian.api.VersionApi;
import com.pelnevik.quduodian.api.WelcomeAdApi;
import com.pelnevik.quduodian.util.AppException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API classes against a server that answers every request with one status and body. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorTest {
    private HttpServer fake;

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    @After
    public void tearDown() {
        fake.stop(0);
    }

    private void answer(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is then published in the standin.port
        // system property; the handler sends the same status and UTF-8 body for every path.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        System.setProperty("standin.port", String.valueOf(fake.getAddress().getPort()));
    }

    /**
     * Gives the API object an application context and a token before any call is made.
     */
    private static <T extends BaseApi> T api(T api) {
        api.context = RuntimeEnvironment.getApplication();
        api.apiToken = "token";
        return api;
    }

    /**
     * Returns whatever the call threw; fail ends the test when the call returns normally.
     */
    private static Exception thrown(Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            return e;
        }
        fail("nothing thrown");
        return null;
    }

    @Test
    public void codeOtherThan2000BecomesAppExceptionWithTheServersMsg() throws Exception {
        // Envelope code 4001 is not 2000, so each of the three calls in the array must throw
        // AppException carrying msg as its message.
        answer(200, "{\"code\":4001,\"msg\":\"登录已失效\",\"data\":null}");
        for (Callable<?> call : new Callable<?>[] {
                () -> api(new BonusApi()).getBonusPrew(),
                () -> api(new BonusApi()).getBonus(7),
                () -> api(new WelcomeAdApi()).getWelcomeAd()}) {
            Exception e = thrown(call);
            assertTrue(e instanceof AppException);
            assertEquals("登录已失效", e.getMessage());
        }
        // Not every class throws: the list call returns an empty list, the version call a version
        // whose value is null, and the user call throws something other than AppException with the
        // same message.
        assertTrue(api(new BonusApi()).getBonusList().isEmpty());
        assertNull(api(new VersionApi()).getVersion().getVersion());
        Exception user = thrown(() -> api(new UserApi()).getUser());
        assertFalse(user instanceof AppException);
        assertEquals("登录已失效", user.getMessage());
    }

    @Test
    public void statusOtherThan200AsEachClassHandlesIt() throws Exception {
        // A 500 with an empty body: the same two calls still come back empty, while the other four
        // throw with the message 网络异常.
        answer(500, "");
        assertTrue(api(new BonusApi()).getBonusList().isEmpty());
        assertNull(api(new VersionApi()).getVersion().getVersion());
        assertEquals("网络异常", thrown(() -> api(new BonusApi()).getBonusPrew()).getMessage());
        assertEquals("网络异常", thrown(() -> api(new BonusApi()).getBonus(7)).getMessage());
        assertEquals("网络异常", thrown(() -> api(new UserApi()).getUser()).getMessage());
        assertEquals("网络异常", thrown(() -> api(new WelcomeAdApi()).getWelcomeAd()).getMessage());
    }
}

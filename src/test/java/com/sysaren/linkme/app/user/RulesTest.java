/*
 * Checks four small pieces of the user module on their own: the form bodies that request objects
 * send, caught by a throwaway local HTTP server; how CacheManager.formatSize picks a unit and
 * rounds; the flag methods of Gson-parsed responses; and the one-second block of the shared click
 * counter. Only the first test opens a socket, and it puts the linkme.server property back
 * afterwards.
 */
package com.sysaren.linkme.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sysaren.linkme.app.user.req.QuestionInfoRequest;
import com.sysaren.linkme.app.user.req.UnBindAccountRequest;
import com.sysaren.linkme.app.user.resp.BindAccountListResponse;
import com.sysaren.linkme.app.user.resp.RxSendMsResponse;
import com.sysaren.linkme.app.user.util.CacheManager;
import com.sysaren.linkme.lib.bisauth.entity.ThirdType;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.net.IRequestCallBack;
import com.sysaren.linkme.lib.widget.listener.NonRepeatClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void requestSendsAnnotatedNonNullFieldsPlusThirdAppTypeByHand() throws Exception {
        // The handler runs on the server's thread while the test thread reads the list at the end,
        // hence a thread-safe list.
        final List<String> bodies = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hs.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
                byte[] b = "{\"code\":\"200\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        hs.start();
        // Kept so the finally block can restore it, or clear it if it was unset.
        String old = System.getProperty("linkme.server");
        System.setProperty("linkme.server", "http://127.0.0.1:" + hs.getAddress().getPort());
        IRequestCallBack none = new IRequestCallBack() {
            @Override
            public void onResponse(BaseStatus status, Object response) {
            }
        };
        try {
            QuestionInfoRequest q = new QuestionInfoRequest(none);
            q.mode = QuestionInfoRequest.Mode.Mobile;
            // The space shows the form encoding: it arrives as a plus sign.
            q.jsessionid = "s 1";
            q.exec();
            UnBindAccountRequest u = new UnBindAccountRequest(none);
            u.deviceID = "d";
            u.thirdAppType = ThirdType.WX;
            u.exec();
        } finally {
            hs.stop(0);
            if (old == null) {
                System.clearProperty("linkme.server");
            } else {
                System.setProperty("linkme.server", old);
            }
        }
        // Both bodies must have arrived, in call order, before the server stopped; mode was set,
        // yet it is absent from the first body.
        assertEquals(Arrays.asList("jsessionid=s+1", "deviceID=d&thirdAppType=WX"), bodies);
    }

    @Test
    public void formatSizeSwitchesToGbAndRoundsHalfUp() {
        assertEquals("0.00MB", CacheManager.formatSize(0));
        // 1179648 bytes is 1.125 MB, shown as 1.13, so a tie rounds up; 1073741824 bytes (1024 MB)
        // is where GB starts, and 1207959552 bytes is 1.125 GB, again shown as 1.13.
        assertEquals("1.13MB", CacheManager.formatSize(1179648));
        assertEquals("512.00MB", CacheManager.formatSize(536870912L));
        assertEquals("1.00GB", CacheManager.formatSize(1073741824L));
        assertEquals("1.13GB", CacheManager.formatSize(1207959552L));
    }

    @Test
    public void responseFlagsParsedWithGson() {
        Gson gson = new Gson();
        List<BindAccountListResponse.ThirdAccount> list = gson.fromJson("{\"code\":\"200\",\"data\":{\"list\":["
                + "{\"thirdAppType\":\"WX\",\"bindStatus\":\"1\"},{\"thirdAppType\":\"YZT\",\"bindStatus\":\"0\"},"
                + "{\"thirdAppType\":\"wx\"}]}}", BindAccountListResponse.class).getAccounts();
        assertTrue(list.get(0).isWXType() && list.get(0).isBind() && !list.get(0).isYZTType());
        assertTrue(list.get(1).isYZTType() && !list.get(1).isBind() && !list.get(1).isWXType());
        // The third entry, with a lowercase type and no bindStatus, is neither WX nor bound.
        assertFalse(list.get(2).isWXType() || list.get(2).isBind());
        // Without data, getAccounts gives null, not an empty list.
        assertNull(gson.fromJson("{\"code\":\"500\"}", BindAccountListResponse.class).getAccounts());

        // A lowercase y counts as yes; N or no data gives false.
        assertTrue(gson.fromJson("{\"data\":{\"isShowVcode\":\"y\"}}", RxSendMsResponse.class).isShowVcode());
        assertFalse(gson.fromJson("{\"data\":{\"isShowVcode\":\"N\"}}", RxSendMsResponse.class).isShowVcode());
        assertFalse(gson.fromJson("{\"code\":\"800\"}", RxSendMsResponse.class).isShowVcode());
    }

    @Test
    public void clickCounterIgnoresSameIdForOneSecond() {
        // This is a single shared instance, so its state outlives this test.
        NonRepeatClickListener.ClickCounter c = NonRepeatClickListener.ClickCounter.getInstance();
        assertFalse(c.shouldIgnoreClickInMs(1, 1000L));
        assertTrue(c.shouldIgnoreClickInMs(1, 1000L));
        assertFalse(c.shouldIgnoreClickInMs(2, 1000L));
        // idleFor advances Robolectric's clock: at 999 ms id 1 is still blocked, and at exactly
        // 1000 ms it is free again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(c.shouldIgnoreClickInMs(1, 1000L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(c.shouldIgnoreClickInMs(1, 1000L));
    }
}

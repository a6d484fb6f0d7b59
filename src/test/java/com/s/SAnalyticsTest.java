/*
 * Checks SAnalytics against a stub back end. It covers replies reaching a listener, spare-URL
 * selection, and which stored Lua errors and network reports are deleted or kept. Each test starts
 * a fresh stub, points SDataCenter at it and turns the spare URL off. Because SDataCenter is one
 * shared instance, each setting must be reset here rather than assumed. Replies arrive through the
 * main looper, so tests wait with Await or idle the looper before checking.
 */
package com.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.s.base.model.AppInfo;
import com.s.base.model.NetworkReport;
import com.s.base.model.ServerResponse;
import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;

import backend.StubBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SAnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One shared instance across tests, which is why startBackEnd resets the app info, URL and
     * spare flag.
     */
    private final SDataCenter center = SDataCenter.getInstance();
    private StubBackEnd backEnd;
    /**
     * Written by the listener; null means no reply yet, and send clears it before each post.
     */
    private String result;

    private final SAnalyticsListener listener = new SAnalyticsListener() {
        @Override
        public void onSuccess(ServerResponse response) {
            result = "success";
        }

        @Override
        public void onFailed(int code, String error) {
            result = code + " " + error;
        }
    };

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new StubBackEnd();
        center.setAppInfo(new AppInfo());
        center.setApiURL(backEnd.url());
        center.setUseSpareURL(false);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private void send(Map<String, String> params) throws InterruptedException {
        result = null;
        SAnalytics.sendData(context, "event", params, listener);
        // Waits until the listener has run on the main looper, or until five seconds pass.
        Await.until(() -> result != null);
    }

    @Test
    public void sendDataAnswersTheListener() throws Exception {
        send(new HashMap<>(Map.of("level", "3")));
        assertEquals("success", result);
        // The stub hands back the posted body, here exactly "level=3" as HttpRequester encodes it.
        assertEquals("level=3", backEnd.next("event"));

        send(new HashMap<>());
        // An empty map is expected to come back as failure code 1 with the text "nothing posted".
        assertEquals("1 nothing posted", result);

        backEnd.stop();
        send(new HashMap<>(Map.of("level", "3")));
        // With the stub stopped the connection fails, so HttpRequester reports -1 with the
        // exception text.
        assertTrue(result, result.startsWith("-1 java.net.ConnectException"));
    }

    @Test
    public void sendDataWithoutListenerPostsToMainThread() throws Exception {
        // No listener is given. The test expects the body to reach the back end all the same, and
        // idling lets any reply posted by then run.
        SAnalytics.sendData(context, "event", Map.of("level", "4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("level=4", backEnd.next("event"));
    }

    @Test
    public void spareUrlWhenInUse() throws Exception {
        // The API URL and spare index 0 both point away from the stub, so success shows the URL at
        // index 1 was used.
        center.setApiURL("http://localhost:1/");
        center.setSpareURLs(new String[] {"http://localhost:1/", backEnd.url()});
        center.setSpareURLIndex(1);
        center.setUseSpareURL(true);
        send(new HashMap<>(Map.of("level", "5")));
        assertEquals("success", result);
    }

    @Test
    public void luaErrorDeletedOnAnyReplyKeptOnTransportFailure() throws Exception {
        SharedPreferences stored = context.getSharedPreferences("s_lua_error_data", 0);
        // An empty message is sent as an edge case before the real one.
        SAnalytics.sendLuaErrorData(context, "");
        SAnalytics.sendLuaErrorData(context, "boom");
        // Lua errors are expected at the clientevent2 path, with the message in lua_err_data.
        assertTrue(backEnd.next("clientevent2").contains("lua_err_data=boom"));

        // The order path refuses this post, so the reply is a failing one.
        center.setApiURL(backEnd.url() + "order?");
        // Stores the entry first, so the test can see the send remove it.
        SLuaErrorDataHelper.getInstance(context).update("bad");
        SAnalytics.sendLuaErrorData(context, "bad");
        // Deletion happens after the reply, so the test polls until the entry is gone.
        Await.until(() -> !stored.contains("bad"));
        assertFalse(stored.contains("bad"));

        backEnd.stop();
        SAnalytics.sendLuaErrorData(context, "lost");
        // With no back end, the message is expected to stay stored for a later attempt.
        Await.until(() -> stored.contains("lost"));
        assertTrue(stored.contains("lost"));
    }

    @Test
    public void networkReportDeletedOnReplyKeptOnTransportFailure() throws Exception {
        SharedPreferences stored = context.getSharedPreferences("s_network_report", 0);
        // The same object is both stored and sent, so the stored key can be matched after sending.
        NetworkReport report = new NetworkReport(Map.of("host", "a.example", "use_time", "35"));
        SNetworkConfigHelper.getInstance(context).insert(report);
        // A null report is sent as an edge case.
        SAnalytics.sendReportData(context, null);
        SAnalytics.sendReportData(context, report);
        String posted = backEnd.next("clientevent");
        // Sending adds event_name=network to the properties, which SNetworkConfigHelper's key
        // leaves out.
        assertTrue(posted, posted.contains("event_name=network") && posted.contains("host=a.example"));
        // Empty storage shows the sent report's entry was found and removed.
        Await.until(() -> stored.getAll().isEmpty());
        assertTrue(stored.getAll().isEmpty());

        backEnd.stop();
        NetworkReport kept = new NetworkReport(Map.of("host", "b.example"));
        SNetworkConfigHelper.getInstance(context).insert(kept);
        SAnalytics.sendReportData(context, kept);
        // There is no change to poll for when the entry must stay, so a fixed wait lets the failed
        // request finish before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.getAll().size());
    }
}

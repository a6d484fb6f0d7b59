/*
 * Robolectric tests drive the shared ThinkingDataManager against a local HTTP server and check the
 * JSON bodies posted to it. Before each test a new server starts, SDataCenter gets an empty
 * AppInfo and an empty distinct id, and the manager's sdk field is cleared. init then points the
 * manager at the server URL plus a path, so the manager's events land in that path's queue.
 * event() reads that queue in posting order and skips bodies until it reaches the named event.
 */
package com.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.s.base.model.AppInfo;
import com.s.core.common.SDataCenter;
import com.s.track.thinkingdata.ThinkingDataManager;

import backend.StubBackEnd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ThinkingDataManagerTest {
    /**
     * getInstance gives one manager for the whole run, so whatever a test leaves on it is still
     * there for the next test unless the set-up resets it.
     */
    private final ThinkingDataManager manager = ThinkingDataManager.getInstance();
    private StubBackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new StubBackEnd();
        SDataCenter.getInstance().setAppInfo(new AppInfo());
        SDataCenter.getInstance().setDistinctId("");
        // presetPropertiesOnlyAfterInit expects a throw before init, which depends on this reset
        // leaving no SDK from an earlier test.
        manager.sdk = null;
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private void init(String urlKey, String path) throws Exception {
        manager.init(RuntimeEnvironment.getApplication(),
                new JSONObject().put("ta_appid", "app1").put(urlKey, backEnd.url() + path));
    }

    /** The next event named name that reached path, skipping the ones before it. */
    private JSONObject event(String path, String name) throws Exception {
        for (String body; (body = backEnd.next(path)) != null; ) {
            JSONObject event = new JSONObject(body);
            // A user_set body has a null "#event_name", which JSONObject leaves out, so the name
            // falls back to "#type". That is why event("ta", "user_set") matches it.
            if (name.equals(event.optString("#event_name", event.getString("#type")))) {
                return event;
            }
        }
        // null is returned once a single wait of five seconds brings no body.
        return null;
    }

    @Test
    public void initIdentifiesAndSendsDeviceActivateOnce() throws Exception {
        SDataCenter.getInstance().setDistinctId("stored-id");
        init("ta_server_url", "ta");
        assertEquals("stored-id", manager.getDistinctId2());
        assertEquals("stored-id", event("ta", "device_activate").getString("#distinct_id"));
        // A second init must not send device_activate again. The first one was already read above,
        // and "marker" is posted after the second init. Every body read before "marker" is checked
        // for device_activate.
        init("ta_server_url", "ta");
        manager.trackEvent("marker");
        for (String body; !(body = backEnd.next("ta")).contains("marker"); ) {
            assertFalse(body, body.contains("device_activate"));
        }
    }

    @Test
    public void serverUrlFallbackAndNothingWithoutAppId() throws Exception {
        // Without "ta_appid" nothing is set up, so the distinct id stays at the empty value the
        // set-up gave it.
        manager.init(RuntimeEnvironment.getApplication(), new JSONObject().put("ta_server_url", backEnd.url()));
        assertEquals("", manager.getDistinctId2());
        // This init passes the URL under "server_url" instead of "ta_server_url", and events still
        // reach the "fallback" path.
        init("server_url", "fallback");
        assertTrue(event("fallback", "device_activate").has("#time"));
    }

    @Test
    public void loginEventsAndLogout() throws Exception {
        init("ta_server_url", "ta");
        manager.login("u1");
        manager.trackLogin("u1");
        assertEquals("u1", event("ta", "sdk_login").getJSONObject("properties").getString("uid"));
        manager.trackEventWithProperties("buy", new JSONObject().put("gem", 5));
        // Once login has run, each tracked event carries the account id.
        assertEquals("u1", event("ta", "buy").getString("#account_id"));
        // The expected "#time" is the wall-clock time in Tokyo, which is nine hours ahead of UTC
        // for this instant.
        Date time = new Date(1767322800000L);
        manager.trackEventWithTimeZone("zoned", null, time, TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("2026-01-02 12:00:00.000", event("ta", "zoned").getString("#time"));
        // The assertion below reads the first user_set after this line. If the null call posted
        // one, that assertion would find no "level", so the null call must post nothing.
        manager.setUserProperties(null);
        manager.setUserProperties(new JSONObject().put("level", 3));
        assertEquals(3, event("ta", "user_set").getJSONObject("properties").getInt("level"));
        manager.logout();
        // sdk_logout still carries "u1", so it is sent before the account id is cleared.
        assertEquals("u1", event("ta", "sdk_logout").getString("#account_id"));
        manager.trackEvent("after");
        assertFalse(event("ta", "after").has("#account_id"));
    }

    @Test
    public void presetPropertiesOnlyAfterInit() throws Exception {
        assertThrows(RuntimeException.class, manager::getPresetProperties);
        init("ta_server_url", "ta");
        JSONObject properties = manager.getEventPresetProperties();
        assertEquals("Android", properties.getString("#lib"));
        assertEquals("2.8.1", properties.getString("#lib_version"));
        assertEquals("1.26.0", properties.getString("#app_version"));
        assertEquals("Android", properties.getString("#os"));
    }
}

/*
 * Walks through the SDK end to end against a local stub back end and prints each result instead of
 * asserting. It configures SDataCenter, then drives SPlatformWrapper through init, login, role,
 * pay, agreements, lifecycle, account switch and exit. It then sends analytics posts and reads
 * them back from the stub, and runs the tracking manager against the stub's ta path. Each
 * asynchronous step waits on the told holder before reading results.
 */
package com.s;

import android.app.Activity;
import android.content.Context;

import com.junhai.api.ChannelApi;
import com.s.base.model.AppInfo;
import com.s.base.model.NetworkReport;
import com.s.base.model.ServerResponse;
import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.track.thinkingdata.ThinkingDataManager;
import com.s.util.network.NetworkUtils;

import backend.StubBackEnd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The example host: runs the SDK as a game does, against the stub back end, and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    private static void say(String line) {
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        // The stub must be running before any URL is pointed at it, and it is stopped at the end.
        StubBackEnd backEnd = new StubBackEnd();
        // setup() takes the activity through its lifecycle, so it can serve as a live host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        SDataCenter center = SDataCenter.getInstance();
        AppInfo appInfo = new AppInfo();
        // Region and language are set first, so the printed default URL and language follow them.
        appInfo.region = 3;
        appInfo.language = 2;
        center.setAppInfo(appInfo);
        say("region 3 API URL: " + center.getApiURL());
        // From here on every request goes to the stub.
        center.setApiURL(backEnd.url());
        say("API URL now: " + center.getApiURL());
        // Redirects the tracking server to the stub's ta path, so the tracking posts can be read
        // back below.
        JSONObject track = center.getTrackSDKParams(context).put("ta_server_url", backEnd.url() + "ta");
        say("params: platform " + center.getPlatformSDKParams(context) + ", track " + track
                + ", ads " + center.getAdsSDKParams(context) + ", share " + center.getShareSDKParams(context));
        // Both URLs are set, so the printed protocol-dialog flag reflects a complete pair.
        center.setPolicyUrl("https://policy.example/");
        center.setPrivacyUrl("https://privacy.example/");
        say("language " + center.getLanguageString() + ", protocol dialog " + center.isShowProtocolDialog());

        ChannelApi channel = ChannelApi.getInstance();
        SPlatformWrapper wrapper = new SPlatformWrapper();
        // A one-slot array, because the lambdas need an effectively final holder they can still
        // write into.
        String[] told = new String[1];
        wrapper.init(activity, (event, data) -> say("game told: " + (told[0] = event) + " " + data));
        say(wrapper.getPlatformKey() + " SDK " + wrapper.getPlatformSDKVersion());
        wrapper.doLogin();
        // startsWith("login") also matches loginFailed, so the wait ends on either outcome.
        Await.until(() -> told[0].startsWith("login"));
        say("channel got login response for user " + channel.loginResponse.userId);
        wrapper.setRoleInfo(Map.of("server_id", "s1", "server_name", "One", "role_id", "r1", "role_name", "Hero",
                "role_level", "1", "balance", "0", "is_new_role", "true"));
        wrapper.onRoleLevelUpgrade(2);
        wrapper.onRoleNameUpdate("Hero2");
        say("channel got role " + channel.role.roleName + " level " + channel.role.roleLevel + ", type " + channel.roleType);
        wrapper.pay(Map.of("product_id", "gem60", "product_name", "60 Gems", "amount", "6.0", "product_count", "1"));
        // Likewise matches both pay and payFailed.
        Await.until(() -> told[0].startsWith("pay"));
        say("channel got order " + channel.order.cpOrderId + " for " + channel.order.money + " cents");
        wrapper.queryAntiAddiction();
        wrapper.SDKOpenPrivacyAgreement();
        say("channel privacy page shown " + channel.privacyShown + " time(s)");
        // Shows the lifecycle reaching the channel together with the host activity.
        wrapper.dispatchResume();
        say("channel got " + channel.lastEvent + " with " + channel.lastActivity);
        // Account switch and exit answer through the listener, so their lines print without any
        // wait.
        wrapper.doAccountSwitch();
        wrapper.doExit();

        // The listener writes into told[0] with a "sendData" prefix, so the same Await pattern can
        // wait for it.
        SAnalytics.sendData(context, "clientevent", new HashMap<>(Map.of("step", "start")), new SAnalyticsListener() {
            @Override
            public void onSuccess(ServerResponse response) {
                say(told[0] = "sendData answered: code " + response.code);
            }

            @Override
            public void onFailed(int code, String error) {
                say(told[0] = "sendData failed: " + code + " " + error);
            }
        });
        Await.until(() -> told[0].startsWith("sendData"));
        // Not waited on: the loop below reads the bodies straight from the stub.
        SAnalytics.sendLuaErrorData(context, "attempt to index a nil value");
        SAnalytics.sendReportData(context, new NetworkReport(Map.of("host", "localhost", "use_time", "3")));
        // Reads one body per path in this order: the sendData post, the Lua error and then the
        // network report.
        for (String path : new String[] {"clientevent", "clientevent2", "clientevent"}) {
            say("back end got at " + path + ": " + backEnd.next(path));
        }

        ThinkingDataManager td = ThinkingDataManager.getInstance();
        // Uses the track params altered above, so events reach the stub.
        td.init(context, track);
        td.login("u1");
        td.trackLogin("u1");
        td.trackEvent("level_up");
        td.trackEventWithProperties("buy", new JSONObject().put("gem", 60));
        td.trackEventWithTime("quest", null, new Date());
        td.trackEventWithTimeZone("raid", null, new Date(), TimeZone.getTimeZone("Asia/Tokyo"));
        td.setUserProperties(new JSONObject().put("level", 2));
        say("ThinkingData distinct id " + td.getDistinctId2() + ", preset " + td.getEventPresetProperties());
        td.logout();
        // Prints tracking bodies until the stub has none left or the one carrying sdk_logout
        // appears.
        for (String body; (body = backEnd.next("ta")) != null && !body.contains("sdk_logout"); ) {
            say("ThinkingData server got: " + body);
        }

        say("network available " + NetworkUtils.isNetworkAvailable(context)
                + ", localhost resolved in " + NetworkUtils.pingHost("localhost").get("useTime") + " ms");
        backEnd.stop();
    }
}

/*
 * Checks SPlatformWrapper against a stub back end and the ChannelApi test double. It covers init,
 * login, account switch, pay, anti-addiction, exit, role upload, agreements and lifecycle
 * forwarding. Every listener call is recorded as "event data" in told, and asynchronous steps wait
 * until the last entry starts with the expected event. ChannelApi is one shared instance, so its
 * paid flag is reset before each test and counts are compared against their value at the start.
 */
package com.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.junhai.api.ChannelApi;
import com.s.base.model.AppInfo;
import com.s.core.common.SDataCenter;
import com.s.plugin.platform.SPlatformWrapper;

import backend.StubBackEnd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
    /**
     * Shared instance: earlier tests' values persist in it.
     */
    private final ChannelApi channel = ChannelApi.getInstance();
    private final SPlatformWrapper wrapper = new SPlatformWrapper();
    private final List<String> told = new ArrayList<>();
    private Activity activity;
    private StubBackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = new StubBackEnd();
        SDataCenter.getInstance().setAppInfo(new AppInfo());
        SDataCenter.getInstance().setApiURL(backEnd.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset, so each pay test starts unpaid.
        channel.paid = false;
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    private void init(Activity activity) {
        // Records "event data"; an empty data string leaves a trailing space, as in "init ".
        wrapper.init(activity, (event, data) -> told.add(event + " " + data));
    }

    private String last() {
        return told.get(told.size() - 1);
    }

    /**
     * Polls the last record only, so the awaited event must be the latest call.
     */
    private String await(String event) throws InterruptedException {
        Await.until(() -> last().startsWith(event));
        return last();
    }

    @Test
    public void initOnceAndWithoutActivity() {
        init(null);
        // 1001 is the init failure code, and the detail "no activity" is quoted by
        // CallbackMessages.
        assertEquals("initFailed {\"code\":1001,\"msg\":\"no activity\"}", last());
        init(activity);
        init(activity);
        // After the failure entry, only one "init " is expected, so a second init with the
        // activity reports nothing new.
        assertEquals(List.of("init "), told.subList(1, told.size()));
        assertEquals("gaoshan 1.26.0", wrapper.getPlatformKey() + " " + wrapper.getPlatformSDKVersion());
    }

    @Test
    public void loginBeforeInitInitsThenVerifies() throws Exception {
        // Init fails without an activity; bindHostActivity then supplies one, and doLogin is
        // expected to init before logging in.
        init(null);
        wrapper.bindHostActivity(activity);
        wrapper.doLogin();
        // substring(6) drops the "login " prefix and leaves the data JSON.
        JSONObject login = new JSONObject(await("login").substring(6));
        assertEquals("init ", told.get(1));
        assertEquals(channel.loginResponse.userId, login.getString("user_id"));
        assertEquals(channel.loginResponse.accessToken, login.getString("access_token"));
        assertTrue(backEnd.next("login").contains("app_id=200001"));

        wrapper.doLoginVerify(Map.of("authorize_code", "c1"));
        // A plain authorize_code is expected to be refused, which PluginBase turns into code 1002
        // with an empty detail.
        assertEquals("loginFailed {\"code\":1002,\"msg\":\"\"}", await("loginFailed"));
    }

    @Test
    public void accountSwitchLogsOut() {
        init(activity);
        // Account switch answers synchronously, so no wait is needed.
        wrapper.doAccountSwitch();
        assertEquals("logout ", last());
    }

    @Test
    public void payUnpaidUntilSetPaid() throws Exception {
        init(activity);
        wrapper.pay(Map.of("product_id", "gem6", "product_name", "Gems", "amount", "6.0", "product_count", "0"));
        // The channel double is still unpaid, so the order is expected to fail after reaching the
        // channel.
        await("payFailed");
        // Amount 6.0 is expected as 600 in money, and a product_count of 0 is expected as 1.
        assertEquals(600, channel.order.money);
        assertEquals(1, channel.order.productCount);
        assertTrue(channel.order.cpOrderId.startsWith("SO"));

        channel.paid = true;
        wrapper.pay(Map.of("product_id", "gem1", "product_name", "Gems", "amount", "0.99", "product_count", "2"));
        // "pay " with the space avoids matching the earlier payFailed entry.
        await("pay ");
        // 0.99 is expected as 99.
        assertEquals(99, channel.order.money);
        assertEquals(2, channel.order.productCount);

        wrapper.pay(Map.of("product_id", "gem0", "amount", "0"));
        // A zero amount is expected to be refused with text mentioning "an amount above 0".
        assertTrue(await("payFailed").contains("an amount above 0"));
    }

    @Test
    public void antiAddictionExitAndBackPress() {
        init(activity);
        wrapper.queryAntiAddiction();
        // Answers synchronously with state 2 from the channel double.
        assertEquals("antiAddiction 2", last());
        wrapper.doExit();
        assertEquals("exit ", last());
        told.clear();
        wrapper.onBackPressed();
        // A back press is expected to end in exactly one exit event.
        assertEquals(List.of("exit "), told);
    }

    @Test
    public void roleUploads() {
        // No init is needed for role upload. A new role is expected as roleType 2, and an existing
        // one as 1.
        wrapper.setRoleInfo(Map.of("role_id", "r1", "role_name", "A", "role_level", "4", "is_new_role", "true"));
        assertEquals(2, channel.roleType);
        wrapper.setRoleInfo(Map.of("role_id", "r1", "role_name", "A", "role_level", "4"));
        assertEquals(1, channel.roleType);
        wrapper.onRoleLevelUpgrade(5);
        // A level change is expected as roleType 3 and keeps the name.
        assertEquals("3 5 A", channel.roleType + " " + channel.role.roleLevel + " " + channel.role.roleName);
        wrapper.onRoleNameUpdate("B");
        // A rename is expected as roleType 1 with the new level kept.
        assertEquals("1 5 B", channel.roleType + " " + channel.role.roleLevel + " " + channel.role.roleName);
    }

    @Test
    public void agreementsOpenPrivacy() {
        int shown = channel.privacyShown;
        wrapper.SDKOpenPrivacyAgreement();
        wrapper.SDKOpenPrivacyAgreement("t");
        wrapper.SDKOpenUserPolicyAgreement();
        wrapper.SDKOpenUserPolicyAgreement("t");
        // All four agreement calls are expected to open the privacy page, counted from the
        // starting value.
        assertEquals(shown + 4, channel.privacyShown);
    }

    @Test
    public void lifecycleReachesChannelWithActivity() {
        // Built without setup(), so only the bound reference matters here.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        wrapper.bindHostActivity(host);
        wrapper.dispatchResume();
        assertEquals("onResume", channel.lastEvent);
        assertSame(host, channel.lastActivity);
        init(activity);
        wrapper.dispatchStop();
        assertEquals("onStop", channel.lastEvent);
        // After init, the init activity is expected to replace the bound one in forwarded events.
        assertSame(activity, channel.lastActivity);
    }
}

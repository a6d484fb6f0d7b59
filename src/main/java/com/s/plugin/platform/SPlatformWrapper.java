/*
 * Adapts a channel SDK, reached through the ChannelApi singleton, to the PluginBase contract.
 * Lifecycle events, init, login, pay, account switch, exit and role reports are forwarded to
 * ChannelApi, and its listener callbacks are turned back into PluginBase's success and failure
 * methods. Each forwarded call needs an Activity, which activityOrHost takes from getActivity()
 * first and the bound hostActivity second; lifecycle hooks, exit and back press skip the channel
 * call when neither exists. Login has two stages: the channel's authorize code goes to
 * doLoginVerify, and onLoginVerifySuccess hands the verified token fields back to the channel.
 * Orders and roles are built from the inherited payInfo and roleInfo state.
 */
package com.s.plugin.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.heitao.framework.SpadeSDK;
import com.junhai.api.ChannelApi;
import com.junhai.base.bean.Order;
import com.junhai.base.bean.Role;
import com.junhai.base.bean.UserInfo;
import com.junhai.core.callback.ExitListener;
import com.junhai.core.callback.InitListener;
import com.junhai.core.callback.LoginListener;
import com.junhai.core.callback.LogoutListener;
import com.junhai.core.callback.PayListener;
import com.s.plugin.platform.base.PluginBase;
import com.s.plugin.platform.common.ErrorMessages;
import com.s.plugin.platform.model.CallbackMessages;
import com.s.plugin.platform.model.LoginResult;
import com.s.plugin.platform.model.OrderInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SPlatformWrapper extends PluginBase {
    /**
     * Fallback Activity set through bindHostActivity, used only while getActivity() returns null.
     */
    public Activity hostActivity;

    @Override
    public String getPlatformKey() {
        return "gaoshan";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "1.26.0";
    }

    /**
     * Each lifecycle override below runs the base handler first, then forwards the same event to
     * ChannelApi only if an Activity can be resolved, so events that arrive before any Activity is
     * known never reach the channel.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onRestart(activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("SPlatformWrapper", "onStart()");
        Activity activity = activityOrHost();
        if (activity != null) {
            Log.e("SPlatformWrapper", "onStart() activity: " + activity.toString());
            ChannelApi.getInstance().onStart(activity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onResume(activity);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onPause(activity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onStop(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onDestroy(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onCreate(activity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().onNewIntent(activity, intent);
        }
    }


    @Override
    protected void initSDK() {
        // Debug mode is switched on at every call, before the guard below.
        SpadeSDK.getInstance().setDebug(true);
        // Returns early only when init was requested and also succeeded; after a failure, or while
        // an earlier init is still pending, calling again starts another init.
        if (isDidCallInitSDK && isInitSucceed) {
            return;
        }
        isDidCallInitSDK = true;
        // Unlike the lifecycle hooks, this passes the resolved Activity on even when it is null.
        Activity activity = activityOrHost();
        ChannelApi.getInstance().init(activity, new InitListener() {
            @Override
            public void initSuccess() {
                // The logout listener is registered only after init succeeds; a channel logout
                // success is reported as an account-switch logout, and a logout failure is
                // ignored.
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        doAccountSwitchLogoutSuccess();
                    }

                    @Override
                    public void onLogoutFail() {
                    }
                });
                doInitSDKSuccess();
            }

            @Override
            public void initFail(int errorCode, String msg) {
                // The error code is dropped, and a null message becomes an empty string.
                doInitSDKFailure(CallbackMessages.initFailed(msg == null ? "" : msg));
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // When init has not succeeded, this only records the login request in isDidCallLogin,
        // starts init and returns without calling the channel login.
        isDidCallLogin = true;
        if (!isInitSucceed) {
            initSDK();
            return;
        }
        ChannelApi.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                Map<String, String> data = new HashMap<String, String>();
                // The authorize code and the channel app id become the parameters for server
                // verification; a null code is sent as an empty string.
                data.put("authorize_code", authorizeCode == null ? "" : authorizeCode);
                data.put("app_id", ChannelApi.getInstance().getAppId());
                doLoginVerify(data);
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                // The channel's error code and message are both discarded in favour of a fixed
                // failure message.
                doLoginFailure(CallbackMessages.loginFailed());
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // Only asks the channel to log out; the result comes back through the LogoutListener that
        // initSDK registers.
        ChannelApi.getInstance().logout();
    }

    @Override
    protected void doPay(OrderInfo orderInfo) {
        Order order = buildOrder(orderInfo);
        ChannelApi.getInstance().pay(order, new PayListener() {
            @Override
            public void paySuccess(String msg) {
                // The channel's success message is ignored.
                doPaySuccess();
            }

            @Override
            public void payFail() {
                doPayFailure(CallbackMessages.payFailed(""));
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Reports a successful anti-addiction query with the fixed value 2 without contacting the
        // channel.
        doAntiAddictionQuerySuccess(2);
    }

    @Override
    public void doExit() {
        super.doExit();
        Activity activity = activityOrHost();
        if (activity != null) {
            // The outcome arrives through createExitListener: a confirmed exit ends the game, and
            // a cancel does nothing.
            ChannelApi.getInstance().exit(activity, createExitListener());
        }
    }

    @Override
    public void onLoginVerifySuccess(LoginResult loginResult) {
        super.onLoginVerifySuccess(loginResult);
        // Without a raw response there is nothing to report, so the channel is not told about the
        // login.
        if (loginResult == null || loginResult.rawResponse == null) {
            return;
        }
        // Each field is read with optString; when data is null, all three are null, and
        // reportLoginResponseToChannel turns them into empty strings.
        JSONObject data = loginResult.data;
        reportLoginResponseToChannel(
                data != null ? optString(data, "access_token") : null,
                data != null ? optString(data, "user_id") : null,
                data != null ? optString(data, "unique_id") : null
        );
    }

    /**
     * All four agreement methods open the same channel privacy screen, and the title arguments are
     * ignored.
     */
    public void SDKOpenPrivacyAgreement() {
        ChannelApi.getInstance().showPrivacy();
    }

    public void SDKOpenPrivacyAgreement(String title) {
        ChannelApi.getInstance().showPrivacy();
    }

    public void SDKOpenUserPolicyAgreement() {
        ChannelApi.getInstance().showPrivacy();
    }

    public void SDKOpenUserPolicyAgreement(String title) {
        ChannelApi.getInstance().showPrivacy();
    }

    @Override
    public void setRoleInfo(Map<String, String> args) {
        super.setRoleInfo(args);
        // The role upload type is 2 for a new role and 1 otherwise; a level upgrade sends 3, and a
        // name update sends 1.
        int type = roleInfo.isNewRole ? 2 : 1;
        ChannelApi.getInstance().uploadRoleInfo(buildRole(), type);
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        ChannelApi.getInstance().uploadRoleInfo(buildRole(), 3);
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        super.onRoleNameUpdate(roleName);
        ChannelApi.getInstance().uploadRoleInfo(buildRole(), 1);
    }

    @Override
    public void onBackPressed() {
        // The base handler is not called; a back press opens the channel exit flow, which ends the
        // game only on confirmation.
        Activity activity = activityOrHost();
        if (activity != null) {
            ChannelApi.getInstance().exit(activity, createExitListener());
        }
    }

    public Activity activityOrHost() {
        Log.e("SPlatformWrapper", "activityOrHost()");
        // getActivity() is called up to three times here, and a null result falls through to
        // hostActivity.
        if (getActivity() != null) {
            Log.e("SPlatformWrapper", "getActivity(): " + getActivity().toString());
            return getActivity();
        }
        if (hostActivity != null) {
            Log.e("SPlatformWrapper", "hostActivity: " + hostActivity.toString());
            return hostActivity;
        }
        return null;
    }

    public void bindHostActivity(Activity activity) {
        Log.e("SPlatformWrapper", "bindHostActivity: " + activity);
        // A null argument is ignored, so an Activity bound earlier stays in place.
        if (activity == null) {
            return;
        }
        hostActivity = activity;
    }

    private ExitListener createExitListener() {
        return new ExitListener() {
            @Override
            public void exitSuccess() {
                doGameExit();
            }

            @Override
            public void exitCancel() {
            }
        };
    }

    private Order buildOrder(OrderInfo orderInfo) {
        // The amount comes from the inherited payInfo, not from orderInfo, which supplies only
        // cpOrderId. Cents are rounded, so 6.0 gives 600 and 0.999 gives round(99.9) = 100.
        double dollars = payInfo == null ? 0.0 : payInfo.amount;
        int amountCents = 0;
        if (dollars > 0.0) {
            amountCents = (int) Math.round(dollars * 100.0);
        }
        // This branch runs when a positive amount yields no positive cents. Below 0.005 the cents
        // round to 0, and the fallback is 0 too; at 30,000,000.0 the cents value 3,000,000,000
        // wraps negative in the int cast, so the whole-unit value 30000000 is sent instead.
        if (amountCents <= 0 && dollars > 0.0) {
            amountCents = (int) dollars;
        }

        // A missing or non-positive count is sent as 1.
        int productCount = payInfo == null || payInfo.productCount <= 0 ? 1 : payInfo.productCount;
        String productName = payInfo == null || payInfo.productName == null ? "" : payInfo.productName;

        Order order = new Order();
        order.setMoney(amountCents);
        // cpOrderId is sent both as the channel order id and as the pay extra data below, with an
        // empty string when absent.
        order.setCpOrderId(orderInfo == null || orderInfo.cpOrderId == null ? "" : orderInfo.cpOrderId);
        order.setProductId(payInfo == null || payInfo.productId == null ? "" : payInfo.productId);
        order.setProductName(productName);
        order.setProductCount(productCount);
        // The product name doubles as the description.
        order.setProductDescription(productName);
        order.setNotifyUrl("http://pay.example/rykp/pay/gaoshan");
        order.setProductType(1);
        order.setPayExtraData(orderInfo != null && orderInfo.cpOrderId != null ? orderInfo.cpOrderId : "");
        return order;
    }

    private Role buildRole() {
        Role role = new Role();
        // Null fields become "" or "0". Values that roleInfo does not hold, such as rebirth, VIP,
        // party, timestamps and combat power, are sent as fixed zero or empty values.
        role.setServerId(roleInfo == null || roleInfo.serverId == null ? "" : roleInfo.serverId);
        role.setServerName(roleInfo == null || roleInfo.serverName == null ? "" : roleInfo.serverName);
        role.setRoleId(roleInfo == null || roleInfo.roleId == null ? "" : roleInfo.roleId);
        role.setRoleName(roleInfo == null || roleInfo.roleName == null ? "" : roleInfo.roleName);
        role.setRoleLevel(roleInfo == null ? "0" : String.valueOf(roleInfo.roleLevel));
        role.setRebirthLevel("0");
        role.setVipLevel("0");
        role.setBalance(roleInfo == null ? "0" : String.valueOf(roleInfo.balance));
        role.setPartyName("");
        role.setRoleCreateTime(0L);
        role.setRoleUpdateTime(0L);
        role.setSpecificServerId("");
        role.setServerStartTime(0);
        role.setCombatPower("0");
        return role;
    }

    public void reportLoginResponseToChannel(String accessToken, String userId, String uniqueId) {
        UserInfo userInfo = new UserInfo();
        // Nulls are replaced with empty strings before the channel receives the user info.
        userInfo.setAccessToken(accessToken == null ? "" : accessToken);
        userInfo.setUserId(userId == null ? "" : userId);
        userInfo.setUniqueId(uniqueId == null ? "" : uniqueId);
        ChannelApi.getInstance().onLoginResponse(userInfo);
    }

    // Returns the first non-empty value among the given keys, or null.
    private static String optString(JSONObject json, String... keys) {
        if (json == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            if (json.has(key)) {
                // A key that is present but holds an empty string falls through to the next key;
                // with the single keys that onLoginVerifySuccess passes, an empty value yields
                // null.
                String value = json.optString(key, null);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A dialog button handler that closes the dialog and reports init failure with the fixed
     * ErrorMessages text; it holds the wrapper because it is a static nested class.
     */
    static class InitFailureClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        InitFailureClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            wrapper.doInitSDKFailure(ErrorMessages.initFailed());
        }
    }

    static class LoginFailureClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        LoginFailureClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            // The login flag is cleared before failure is reported, so the wrapper no longer
            // counts a login as requested.
            wrapper.isDidCallLogin = false;
            wrapper.doLoginFailure(ErrorMessages.loginFailed(""));
        }
    }

    /**
     * Closes the dialog and reports a pay failure with the fixed ErrorMessages text.
     */
    static class PayFailureClickListener implements DialogInterface.OnClickListener {
        final SPlatformWrapper wrapper;

        PayFailureClickListener(SPlatformWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            wrapper.doPayFailure(ErrorMessages.payFailed());
        }
    }
}

/* Stand-in for the channel SDK (com.junhai), a sign-in and billing service that can't be had here. */
package com.junhai.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.junhai.base.bean.Order;
import com.junhai.base.bean.Role;
import com.junhai.base.bean.UserInfo;
import com.junhai.core.callback.ExitListener;
import com.junhai.core.callback.InitListener;
import com.junhai.core.callback.LoginListener;
import com.junhai.core.callback.LogoutListener;
import com.junhai.core.callback.PayListener;

import java.util.UUID;

/**
 * Answers at once: init succeeds with an activity, login gives a fresh authorize code, pay is
 * unpaid unless a test sets {@link #paid}, exit succeeds. What else it is given is kept, readable.
 */
public final class ChannelApi {
    private static final ChannelApi INSTANCE = new ChannelApi();
    private LogoutListener logoutListener;
    public boolean paid;
    public String lastEvent;
    public Activity lastActivity;
    public Order order;
    public Role role;
    public int roleType;
    public int privacyShown;
    public UserInfo loginResponse;

    public static ChannelApi getInstance() { return INSTANCE; }

    public void init(Activity activity, InitListener listener) {
        if (activity == null) {
            listener.initFail(-1, "no activity");
        } else {
            listener.initSuccess();
        }
    }

    public void setLogoutListener(LogoutListener listener) { logoutListener = listener; }

    public void login(LoginListener listener) { listener.onLoginSuccess(UUID.randomUUID().toString()); }

    public String getAppId() { return "200001"; }

    public void logout() {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void pay(Order order, PayListener listener) {
        this.order = order;
        if (paid) {
            listener.paySuccess(order.cpOrderId);
        } else {
            listener.payFail();
        }
    }

    public void exit(Activity activity, ExitListener listener) {
        lifecycle("exit", activity);
        listener.exitSuccess();
    }

    public void showPrivacy() { privacyShown++; }

    public void uploadRoleInfo(Role role, int type) {
        this.role = role;
        roleType = type;
    }

    public void onLoginResponse(UserInfo userInfo) { loginResponse = userInfo; }

    private void lifecycle(String event, Activity activity) {
        lastEvent = event;
        lastActivity = activity;
    }

    public void onCreate(Activity activity) { lifecycle("onCreate", activity); }
    public void onStart(Activity activity) { lifecycle("onStart", activity); }
    public void onRestart(Activity activity) { lifecycle("onRestart", activity); }
    public void onResume(Activity activity) { lifecycle("onResume", activity); }
    public void onPause(Activity activity) { lifecycle("onPause", activity); }
    public void onStop(Activity activity) { lifecycle("onStop", activity); }
    public void onDestroy(Activity activity) { lifecycle("onDestroy", activity); }
    public void onNewIntent(Activity activity, Intent intent) { lifecycle("onNewIntent", activity); }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult", activity);
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle("onRequestPermissionsResult", activity);
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        lifecycle("onConfigurationChanged", activity);
    }
}

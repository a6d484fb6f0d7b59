/*
 * Base class for a channel plug-in that sits between the game and a channel SDK. The game calls
 * init with its activity and a Listener. A subclass does the channel work in initSDK, doPay and
 * doPlatformAntiAddiction, then reports back through the doXxx and onXxx methods. These all funnel
 * into callback, which forwards an event name and data string to the Listener. Login verification
 * and order creation go through HttpRequester, so their results arrive on the main thread and are
 * parsed by ServerResponse. The game's activity lifecycle reaches the plug-in through the final
 * dispatch methods, which call overridable hooks.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.base.http.HttpRequester;
import com.s.base.http.ResponseCallback;
import com.s.base.model.ServerResponse;
import com.s.plugin.platform.model.CallbackMessages;
import com.s.plugin.platform.model.LoginResult;
import com.s.plugin.platform.model.OrderInfo;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.RoleInfo;

import java.util.Map;

/*
 * 渠道插件基类：游戏经由它初始化、登录、支付，结果经由Listener回调给游戏
 */
public abstract class PluginBase {

	/**
	 * event is one of init, initFailed, login, loginFailed, logout, pay, payFailed,
	 * antiAddiction and exit; data is the login data, the failure text or the anti-addiction state.
	 */
	public interface Listener {
		void onResult(String event, String data);
	}

	/**
	 * Set by init and used as the request context; null until then.
	 */
	private Activity activity;
	/**
	 * Null until init; any result reported earlier is silently dropped by callback.
	 */
	private Listener listener;
	/**
	 * Public flags for subclasses and callers. This class itself only sets isInitSucceed and only
	 * reads isDidCallLogin.
	 */
	public boolean isDidCallInitSDK;
	public boolean isInitSucceed;
	public boolean isDidCallLogin;
	/**
	 * Replaced on every pay call before the order request is sent, so doPay can read the current
	 * product.
	 */
	public PayInfo payInfo;
	/**
	 * Stays null until setRoleInfo; level and name updates made before that are ignored.
	 */
	public RoleInfo roleInfo;

	public abstract String getPlatformKey();

	public abstract String getPlatformSDKVersion();

	protected abstract void initSDK();

	protected abstract void doPay(OrderInfo orderInfo);

	protected abstract void doPlatformAntiAddiction();

	public Activity getActivity() {
		return activity;
	}

	private void callback(String event, String data) {
		if (listener != null) {
			listener.onResult(event, data);
		}
	}

	/**
	 * The activity and listener are stored before initSDK, so a subclass that reports
	 * synchronously from initSDK already reaches the listener. Calling init again replaces both.
	 */
	public void init(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
		initSDK();
	}

	/**
	 * If login was asked for before init finished, it starts here. isDidCallLogin is not cleared,
	 * so a later success would start login again.
	 */
	public void doInitSDKSuccess() {
		isInitSucceed = true;
		callback("init", "");
		if (isDidCallLogin) {
			doLogin();
		}
	}

	public void doInitSDKFailure(String error) {
		callback("initFailed", error);
	}

	/**
	 * Empty by default; a subclass supplies the channel login.
	 */
	public void doLogin() {
	}

	/**
	 * Posts the channel's login arguments to the login action. A reply with code 0 goes to
	 * onLoginVerifySuccess. Any other reply, or a transport failure, gives loginFailed with an
	 * empty detail, so the back end's message is not passed on. For example, {"code":3,"msg":"x"}
	 * ends as {"code":1002,"msg":""}.
	 */
	public void doLoginVerify(Map<String, String> args) {
		HttpRequester.send(activity, 1, "login", args, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				ServerResponse serverResponse = new ServerResponse(response);
				if (serverResponse.success) {
					// Keeps both the raw reply text and its data object.
					onLoginVerifySuccess(new LoginResult(response, serverResponse.data));
				} else {
					doLoginFailure(CallbackMessages.loginFailed());
				}
			}

			@Override
			public void onFailed(int code, String error) {
				doLoginFailure(CallbackMessages.loginFailed());
			}
		});
	}

	/**
	 * String.valueOf sends the data object as JSON text, or "null" when the reply carried no data
	 * object.
	 */
	public void onLoginVerifySuccess(LoginResult loginResult) {
		callback("login", String.valueOf(loginResult.data));
	}

	public void doLoginFailure(String error) {
		callback("loginFailed", error);
	}

	public void doAccountSwitch() {
	}

	public void doAccountSwitchLogoutSuccess() {
		callback("logout", "");
	}

	/**
	 * args: product_id, product_name, amount and product_count. The back end makes the order
	 * first, and doPay takes it to the channel.
	 */
	public void pay(Map<String, String> args) {
		// A fresh PayInfo each call. A missing amount or product_count parses as 0, and a missing
		// id or name stays null.
		payInfo = new PayInfo();
		payInfo.productId = args.get("product_id");
		payInfo.productName = args.get("product_name");
		payInfo.amount = Double.parseDouble(args.getOrDefault("amount", "0"));
		payInfo.productCount = Integer.parseInt(args.getOrDefault("product_count", "0"));
		// The whole argument map is posted, not just the parsed fields.
		HttpRequester.send(activity, 1, "order", args, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				ServerResponse serverResponse = new ServerResponse(response);
				if (serverResponse.success) {
					// optString gives "" when the reply's data has no order_id.
					doPay(new OrderInfo(serverResponse.data.optString("order_id")));
				} else {
					// Passes on the back end's message; for a reply that is not JSON this is the
					// "unreadable reply: ..." text.
					doPayFailure(CallbackMessages.payFailed(serverResponse.message));
				}
			}

			@Override
			public void onFailed(int code, String error) {
				// Here the text is the body of a non-200 reply or an exception's toString.
				doPayFailure(CallbackMessages.payFailed(error));
			}
		});
	}

	public void doPaySuccess() {
		callback("pay", "");
	}

	public void doPayFailure(String error) {
		callback("payFailed", error);
	}

	public void queryAntiAddiction() {
		doPlatformAntiAddiction();
	}

	/**
	 * The state number is sent as decimal text, for example 2 becomes "2".
	 */
	public void doAntiAddictionQuerySuccess(int state) {
		callback("antiAddiction", String.valueOf(state));
	}

	/**
	 * Empty by default; a subclass decides how exit happens and reports it through doGameExit.
	 */
	public void doExit() {
	}

	public void doGameExit() {
		callback("exit", "");
	}

	public void onBackPressed() {
	}

	/**
	 * args: server_id, server_name, role_id, role_name, role_level, balance and is_new_role.
	 */
	public void setRoleInfo(Map<String, String> args) {
		// Replaces the whole role on each call, so fields missing from args become null or 0.
		roleInfo = new RoleInfo();
		roleInfo.serverId = args.get("server_id");
		roleInfo.serverName = args.get("server_name");
		roleInfo.roleId = args.get("role_id");
		roleInfo.roleName = args.get("role_name");
		roleInfo.roleLevel = Integer.parseInt(args.getOrDefault("role_level", "0"));
		roleInfo.balance = args.get("balance");
		// Only "true", ignoring case, sets the flag; a missing key gives false.
		roleInfo.isNewRole = Boolean.parseBoolean(args.get("is_new_role"));
	}

	public void onRoleLevelUpgrade(int level) {
		if (roleInfo != null) {
			roleInfo.roleLevel = level;
		}
	}

	public void onRoleNameUpdate(String roleName) {
		if (roleInfo != null) {
			roleInfo.roleName = roleName;
		}
	}

	// The game's activity forwards its lifecycle here; the plug-in takes it in the hooks below.
	public final void dispatchCreate(Bundle savedInstanceState) { onCreate(savedInstanceState); }
	public final void dispatchStart() { onStart(); }
	public final void dispatchRestart() { onRestart(); }
	public final void dispatchResume() { onResume(); }
	public final void dispatchPause() { onPause(); }
	public final void dispatchStop() { onStop(); }
	public final void dispatchDestroy() { onDestroy(); }
	public final void dispatchNewIntent(Intent intent) { onNewIntent(intent); }
	public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
	public final void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	public final void dispatchConfigurationChanged(Configuration newConfig) { onConfigurationChanged(newConfig); }

	/**
	 * Empty hooks; a plug-in overrides only the ones it needs, while the final dispatch methods
	 * above keep the entry points fixed.
	 */
	protected void onCreate(Bundle savedInstanceState) {}
	protected void onStart() {}
	protected void onRestart() {}
	protected void onResume() {}
	protected void onPause() {}
	protected void onStop() {}
	protected void onDestroy() {}
	protected void onNewIntent(Intent intent) {}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}
	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	protected void onConfigurationChanged(Configuration newConfig) {}
}

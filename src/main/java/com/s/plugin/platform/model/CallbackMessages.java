/*
 * Builds the failure texts sent to the game. Each is a small JSON object that pairs a fixed code
 * per failure kind with a detail string.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/*
 * 回调给游戏的失败信息：{"code":int,"msg":String}
 */
public final class CallbackMessages {
	public static final int INIT_FAILED = 1001;
	public static final int LOGIN_FAILED = 1002;
	public static final int PAY_FAILED = 1003;

	public static String initFailed(String detail) {
		return message(INIT_FAILED, detail);
	}

	public static String loginFailed() {
		return loginFailed("");
	}

	public static String loginFailed(String detail) {
		return message(LOGIN_FAILED, detail);
	}

	public static String payFailed(String detail) {
		return message(PAY_FAILED, detail);
	}

	private static String message(int code, String detail) {
		// JSONObject.quote adds the quotes and escapes the detail, so a detail holding a quote
		// mark or backslash still yields valid JSON. For example, code 1002 with detail "" gives
		// {"code":1002,"msg":""}.
		return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(detail) + "}";
	}
}

/*
 * Shortcuts to the failure messages: empty detail for init and pay, and a detail passed through
 * for login. For example, payFailed() gives {"code":1003,"msg":""}.
 */
package com.s.plugin.platform.common;

import com.s.plugin.platform.model.CallbackMessages;

public final class ErrorMessages {
	public static String initFailed() {
		return CallbackMessages.initFailed("");
	}

	public static String loginFailed(String detail) {
		return CallbackMessages.loginFailed(detail);
	}

	public static String payFailed() {
		return CallbackMessages.payFailed("");
	}
}

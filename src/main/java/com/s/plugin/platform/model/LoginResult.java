/*
 * Pairs the raw login-verify reply text with its data object, which may be null.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

public class LoginResult {
	public String rawResponse;
	public JSONObject data;

	public LoginResult(String rawResponse, JSONObject data) {
		this.rawResponse = rawResponse;
		this.data = data;
	}
}

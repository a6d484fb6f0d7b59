/*
 * Parses a back-end reply into code, message and data. Text that is not JSON, or JSON without an
 * integer code, leaves code at -1 and success false. The message then becomes "unreadable reply: "
 * plus the raw text, and data stays null.
 */
package com.s.base.model;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 服务端返回：{"code":int,"msg":String,"data":{...}}，code为0即成功
 */
public class ServerResponse {
	public boolean success;
	public int code = -1;
	public String message;
	public JSONObject data;

	public ServerResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			code = json.getInt("code");
			message = json.optString("msg");
			// Null when data is missing or is not an object, so callers must check before reading
			// from it.
			data = json.optJSONObject("data");
			success = code == 0;
		} catch (JSONException e) {
			message = "unreadable reply: " + response;
		}
	}
}

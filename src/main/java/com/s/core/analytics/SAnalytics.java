/*
 * Sends analytics events and stored error or network reports to the server through HttpRequester,
 * logging each outcome. The three-argument sendData only posts to the main looper and hands off to
 * the four-argument form. That form parses the reply into a ServerResponse and forwards success or
 * failure to an optional listener. sendLuaErrorData and sendReportData also settle the stored
 * record they came from: a Lua error record is deleted when any response arrives and updated on a
 * transport failure, while a network report is deleted only when a response arrives.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.base.model.NetworkReport;
import com.s.base.model.ServerResponse;
import com.s.base.http.HttpRequester;
import com.s.base.http.ResponseCallback;
import com.s.core.common.SLog;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;

import java.util.HashMap;
import java.util.Map;

/*
 * data接口
 */
public final class SAnalytics {

	public static void sendData(final Context context,
								final String eventName,
								final Map<String, String> params) {
		try {
			// Posting to the main looper means the request is started from the main thread
			// whatever thread calls this; any exception while scheduling is printed and the event
			// is dropped.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					sendData(context, eventName, params, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendData(final Context context,
								final String eventName,
								final Map<String, String> params,
								final SAnalyticsListener listener) {
		HttpRequester.send(context, 2, eventName, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				ServerResponse serverResponse = new ServerResponse(response);
				// A reply that arrives but carries success false is still reported to the listener
				// as a failure, with the server's code and message.
				if (serverResponse.success) {
					SLog.i("Analytics " + eventName + " 提交成功");
					if (listener != null) {
						listener.onSuccess(serverResponse);
					}
				} else {
					SLog.e("Analytics " + eventName + " 提交失败，error is " + serverResponse.message);
					if (listener != null) {
						listener.onFailed(serverResponse.code, serverResponse.message);
					}
				}
			}
			@Override
			public void onFailed(int code, String error) {
				SLog.e("Analytics " + eventName + " 提交失败，error is " + error);
				if (listener != null) {
					listener.onFailed(code, error);
				}
			}
		});
	}

	public static void sendLuaErrorData(final Context context, final String luaErrorData) {
		// Null or empty data sends nothing and leaves the stored record as it is.
		if (TextUtils.isEmpty(luaErrorData)) {
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("event_name", "gameLuaError");
		params.put("lua_err_data", luaErrorData);

		HttpRequester.send(context, 2, "clientevent2", params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				ServerResponse serverResponse = new ServerResponse(response);
				if (serverResponse.success) {
					SLog.i("reportData clientevent2 提交成功");
				} else {
					SLog.e("reportData clientevent2 提交失败，error is " + serverResponse.message);
				}
				// This runs for a server-side rejection too, so only a failed transport keeps the
				// record.
				SLuaErrorDataHelper.getInstance(context).delete(luaErrorData);
			}

			@Override
			public void onFailed(int code, String error) {
				SLog.e("reportData clientevent2 提交失败，error is " + error);
				SLuaErrorDataHelper.getInstance(context).update(luaErrorData);
			}
		});
	}

	public static void sendReportData(final Context context, final NetworkReport data) {
		if (data == null) {
			return;
		}
		// The event_name key is written into the map returned by the report itself.
		Map<String, String> params = data.getPropertys();
		params.put("event_name", "network");
		HttpRequester.send(context, 2, "clientevent", params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				ServerResponse serverResponse = new ServerResponse(response);
				if (serverResponse.success) {
					SLog.i("reportData clientevent 提交成功");
				} else {
					SLog.e("reportData clientevent 提交失败，error is " + serverResponse.message);
				}
				SNetworkConfigHelper.getInstance(context).delete(data);
			}
			@Override
			public void onFailed(int code, String error) {
				// Nothing is deleted here, so the report stays with SNetworkConfigHelper.
				SLog.e("reportData clientevent 提交失败，error is " + error);
			}
		});
	}

}

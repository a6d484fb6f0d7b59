/*
 * Wraps the ThinkingData analytics SDK behind a lazily created singleton, so the rest of the code
 * can track events without checking whether the SDK is present. init reads the app id and server
 * URL from a JSON object. Only when both are non-empty does it build the SDK, turn on automatic
 * events and record device activation. Until then sdk stays null: each tracking method returns
 * without doing anything, while the preset-property getters throw instead.
 */
package com.s.track.thinkingdata;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataManager {
	private static ThinkingDataManager instance;
	public  ThinkingAnalyticsSDK sdk;
	private boolean debug;
	private Context context;

	/**
	 * Stores the context that getEventPresetProperties later uses to read the app version.
	 */
	private void initSdk(Context context, String taAppid, String serverUrl) {
		this.context = context;

		//检查ThinkingData SDK是否存在
		boolean hasTDConfigClass;
		// Looking the class up by name lets a missing ThinkingData library be logged and leave sdk
		// null instead of failing here.
		try {
			Class.forName("cn.thinkingdata.android.TDConfig");
			hasTDConfigClass = true;
		} catch (Exception e) {
			SLog.i("ThinkingAnalyticsSDK未添加");
			hasTDConfigClass = false;
		}

		if (hasTDConfigClass) {
			SLog.d("ThinkingAnalyticsSDK初始化");

			TDConfig config = TDConfig.getInstance(context, taAppid, serverUrl);

			//该地区默认使用东京时区
			if (SDataCenter.getInstance().appInfo.region == 10) {
				config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
			}

			config.setMode(debug
							? TDConfig.ModeEnum.DEBUG
							: TDConfig.ModeEnum.NORMAL
			);

			sdk = ThinkingAnalyticsSDK.sharedInstance(config);

			// The distinct id held in SDataCenter, if any, is applied before the first event, so
			// those events carry it.
			if (!TextUtils.isEmpty(SDataCenter.getInstance().getDistinctId())) {
				sdk.identify(SDataCenter.getInstance().getDistinctId());
			}
		} else {
			sdk = null;
		}

	}

	public static ThinkingDataManager getInstance() {
		if (instance == null) {
			instance = new ThinkingDataManager();
		}
		return instance;
	}

	public void trackDeviceActivate() {
		if (sdk == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// The time is formatted in the device's default time zone with the pattern shown. A
			// JSONException only prints its trace, so the event is still sent.
			json.put("device_activate_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sdk.track(new TDFirstEvent("device_activate",json));
	}

	public void init(Context context, JSONObject thinkingInitInfo) {
		String appid = thinkingInitInfo.optString(
				"ta_appid",
				""
		);
		String serverURL = thinkingInitInfo.optString(
				"ta_server_url",
				""
		);
		// "server_url" is a fallback, read only when an app id exists but "ta_server_url" is empty
		// or absent.
		if (!TextUtils.isEmpty(appid) && TextUtils.isEmpty(serverURL)) {
			serverURL = thinkingInitInfo.optString(
					"server_url",
					""
			);
		}

		if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(serverURL)) {
			SLog.d("ta_appid=" + appid +
					", serverUrl=" + serverURL);
			// Order matters: initSdk must create sdk before enableAutoTrack and
			// trackDeviceActivate, which both return early while it is null.
			getInstance().initSdk(context, appid, serverURL);
			getInstance().enableAutoTrack();
			getInstance().trackDeviceActivate();
		}
	}

	public void login(String uid) {
		if (sdk == null) {
			return;
		}
		sdk.login(uid);
	}

	public void trackEventWithProperties(String event, JSONObject properties) {
		if (sdk == null) {
			return;
		}
		sdk.track(event, properties);
	}
	public void trackEventWithTime(String event, JSONObject properties,Date time) {
		if (sdk == null) {
			return;
		}
		sdk.track(event, properties,time);
	}

    public void trackEventWithTimeZone(String event, JSONObject properties, Date time, TimeZone timeZone) {
        if (sdk == null) {
            return;
        }
        sdk.track(event, properties, time, timeZone);
    }

	public void setUserProperties(JSONObject properties) {
		if (sdk == null) {
			return;
		}
		// A null properties object is ignored rather than passed to the SDK.
		if (properties != null) {
			sdk.user_set(properties);
		}
	}

	public void enableAutoTrack() {
		if (sdk == null) {
			return;
		}
		// Turns on automatic start, install, end and crash events.
		List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
		sdk.enableAutoTrack(eventTypeList);
	}

	public void trackLogin(String uid) {
		if (sdk == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sdk.track("sdk_login",json);
	}

	public String getDistinctId2() {
		if (sdk == null) {
			return "";
		}
		return sdk.getDistinctId();
	}

	public void trackEvent(String event) {
		if (sdk == null) {
			return;
		}
		sdk.track(event);
	}

	/**
	 * Throws RuntimeException when sdk is null (through getPresetProperties) or when the SDK
	 * returns no preset properties.
	 */
	public JSONObject getEventPresetProperties() {
		TDPresetProperties presetProperties = getPresetProperties();
		if (presetProperties == null) {
			throw new RuntimeException("预置属性为空");
		}
		JSONObject result = presetProperties.toEventPresetProperties();
		// The three puts share one try, so if reading the package version fails, "#lib" and
		// "#lib_version" are also left out and only a debug line is logged.
		try {
			result.put("#app_version", context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName);
			result.put("#lib", "Android");
			result.put("#lib_version", "2.8.1");
		} catch (Exception e) {
			SLog.d("Exception occurred in getting app version");
		}
		return result;
	}


	public TDPresetProperties getPresetProperties() {
		if (sdk == null) {
			throw new RuntimeException("SThinkingAnalyticsManager未初始化");
		}
		return sdk.getPresetProperties();
	}

	public void logout() {
		if (sdk == null) {
			return;
		}
		// The logout event is tracked before sdk.logout is called, while the account set by login
		// is still in place.
		trackEvent("sdk_logout");
		sdk.logout();
	}

}

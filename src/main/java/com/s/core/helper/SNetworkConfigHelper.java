/*
 * Records network reports that have not been delivered yet, in a private preferences file keyed by
 * the report's properties, with the time stored as the value. insert and delete derive the same
 * key, so a report can be removed after sending even if event_name was added to it meanwhile. Each
 * getInstance call builds a new helper over the same file.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.s.base.model.NetworkReport;

import java.util.TreeMap;

/*
 * 本地保存未提交的网络报告
 */
public final class SNetworkConfigHelper {
	private final SharedPreferences preferences;

	private SNetworkConfigHelper(Context context) {
		preferences = context.getSharedPreferences("s_network_report", Context.MODE_PRIVATE);
	}

	public static SNetworkConfigHelper getInstance(Context context) {
		return new SNetworkConfigHelper(context);
	}

	public void insert(NetworkReport report) {
		preferences.edit().putLong(key(report), System.currentTimeMillis()).apply();
	}

	public void delete(NetworkReport report) {
		preferences.edit().remove(key(report)).apply();
	}

	// The event_name that sending adds is left out, so a sent report finds its stored entry.
	private static String key(NetworkReport report) {
		// TreeMap sorts the keys, so the key does not depend on map order. For example,
		// {use_time=35, event_name=network, host=a.example} becomes "{host=a.example,
		// use_time=35}", the same key as before event_name was added.
		TreeMap<String, String> properties = new TreeMap<>(report.getPropertys());
		properties.remove("event_name");
		return properties.toString();
	}
}

/*
 * Writes debug, info and error lines to the Android log under one shared tag, so all SDK output
 * can be filtered together.
 */
package com.s.core.common;

import android.util.Log;

public final class SLog {
	private static final String TAG = "SSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

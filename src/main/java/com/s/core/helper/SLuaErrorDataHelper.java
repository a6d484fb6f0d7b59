/*
 * Records Lua error messages that have not been delivered yet, in a private preferences file. Each
 * message text is itself the key, and the value is the time it was stored. Updating an existing
 * message only overwrites its time, so duplicates collapse into one entry. delete removes the
 * entry by the same text, and both writes go out asynchronously through apply().
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 本地保存未提交的Lua错误信息
 */
public final class SLuaErrorDataHelper {
	private final SharedPreferences preferences;

	private SLuaErrorDataHelper(Context context) {
		preferences = context.getSharedPreferences("s_lua_error_data", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new helper, but every helper works on the same preferences file, so
	 * entries are shared.
	 */
	public static SLuaErrorDataHelper getInstance(Context context) {
		return new SLuaErrorDataHelper(context);
	}

	public void update(String luaErrorData) {
		preferences.edit().putLong(luaErrorData, System.currentTimeMillis()).apply();
	}

	public void delete(String luaErrorData) {
		preferences.edit().remove(luaErrorData).apply();
	}
}

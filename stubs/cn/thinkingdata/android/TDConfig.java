/* Stand-in for the ThinkingData SDK (cn.thinkingdata.android), which no registry here serves: the called members only. */
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context context;
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * This makes a new config on every call, whereas ThinkingData's TDConfig.getInstance returns
     * the config it already holds for the same context and app id.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) { this.timeZone = timeZone; }

    public void setMode(ModeEnum mode) { this.mode = mode; }
}

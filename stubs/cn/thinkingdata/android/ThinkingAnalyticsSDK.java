/* Stand-in for the ThinkingData SDK (cn.thinkingdata.android), which no registry here serves: the called members only. */
package cn.thinkingdata.android;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each event and user_set as JSON, with its time, ids and properties, to the config's server
 * URL, in order, off the calling thread. The distinct id is made once and kept on the device.
 */
public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_START, APP_INSTALL, APP_END, APP_CRASH }

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "td-sender");
        thread.setDaemon(true);
        return thread;
    });
    private final TDConfig config;
    private final SharedPreferences preferences;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        preferences = config.context.getSharedPreferences("td_" + config.appId, 0);
        if (!preferences.contains("distinct_id")) {
            identify(UUID.randomUUID().toString());
        }
    }

    /**
     * This builds a new instance, with no account id, on every call. ThinkingData's sharedInstance
     * instead returns the instance it already holds for the config's app id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public void identify(String distinctId) { preferences.edit().putString("distinct_id", distinctId).apply(); }

    public String getDistinctId() { return preferences.getString("distinct_id", ""); }

    public void login(String accountId) { this.accountId = accountId; }

    public void logout() { accountId = null; }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL)) {
            track(new TDFirstEvent("ta_app_install", new JSONObject()));
        }
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start");
        }
    }

    public void track(String eventName) { track(eventName, null); }

    public void track(String eventName, JSONObject properties) { track(eventName, properties, new Date()); }

    public void track(String eventName, JSONObject properties, Date time) {
        track(eventName, properties, time, config.timeZone);
    }

    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        send("track", eventName, properties, time, timeZone);
    }

    public void track(TDFirstEvent event) {
        String key = "first_" + event.eventName;
        if (!preferences.getBoolean(key, false)) {
            preferences.edit().putBoolean(key, true).apply();
            track(event.eventName, event.properties);
        }
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties, new Date(), config.timeZone);
    }

    public TDPresetProperties getPresetProperties() {
        DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
        JSONObject properties = new JSONObject();
        try {
            properties.put("#os", "Android").put("#os_version", Build.VERSION.RELEASE)
                    .put("#manufacturer", Build.MANUFACTURER).put("#device_model", Build.MODEL)
                    .put("#screen_width", metrics.widthPixels).put("#screen_height", metrics.heightPixels)
                    .put("#system_language", Locale.getDefault().getLanguage())
                    .put("#zone_offset", config.timeZone.getOffset(System.currentTimeMillis()) / 3600000.0);
        } catch (JSONException e) {
            Log.e("ThinkingAnalyticsSDK", e.toString());
        }
        return new TDPresetProperties(properties);
    }

    private void send(String type, String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(timeZone);
        JSONObject data = new JSONObject();
        try {
            data.put("#app_id", config.appId).put("#type", type).put("#event_name", eventName)
                    .put("#time", format.format(time))
                    .put("#zone_offset", timeZone.getOffset(time.getTime()) / 3600000.0)
                    .put("#distinct_id", getDistinctId()).put("#account_id", accountId)
                    .put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            Log.e("ThinkingAnalyticsSDK", e.toString());
            return;
        }
        final byte[] body = data.toString().getBytes(StandardCharsets.UTF_8);
        if (config.mode == TDConfig.ModeEnum.DEBUG) {
            Log.d("ThinkingAnalyticsSDK", data.toString());
        }
        // Each event is posted on its own as soon as it is tracked. ThinkingData's SDK instead
        // stores events and sends them in batches.
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(config.serverUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Log.e("ThinkingAnalyticsSDK", "send failed: " + e);
            }
        });
    }
}

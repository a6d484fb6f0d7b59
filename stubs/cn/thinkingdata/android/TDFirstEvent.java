/* Stand-in for the ThinkingData SDK (cn.thinkingdata.android), which no registry here serves: the called members only. */
package cn.thinkingdata.android;

import org.json.JSONObject;

/** An event that is sent once per device. */
public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}

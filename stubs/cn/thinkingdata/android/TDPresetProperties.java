/* Stand-in for the ThinkingData SDK (cn.thinkingdata.android), which no registry here serves: the called members only. */
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) { this.properties = properties; }

    public JSONObject toEventPresetProperties() {
        return properties;
    }
}

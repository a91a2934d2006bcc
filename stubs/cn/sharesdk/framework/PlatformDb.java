// Stand-in for the ShareSDK per-platform user store; whoever completes a sign-in fills it.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> data = new LinkedHashMap<>();

    public void put(String key, String value) {
        data.put(key, value);
    }

    public String get(String key) {
        return data.get(key);
    }

    /**
     * Stored fields as one JSON object, e.g. {"nickname":"n","openid":"o"}.
     */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}

package com.ixtano.hc.u;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject with lenient string reads for server data.
 */
public class HCJSONObject extends JSONObject {

    public HCJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * The value as text (objects and arrays as JSON), or "" when missing or null.
     */
    public String getStringDef(String key) {
        return isNull(key) ? "" : optString(key, "");
    }

    /**
     * getStringDef(valueKey) when flagKey holds expected, else "" (e.g. show_suggest "1" gates suggest_url).
     */
    public String getCompareStringDef(String flagKey, String valueKey, String expected) {
        return TextUtils.equals(getStringDef(flagKey), expected) ? getStringDef(valueKey) : "";
    }
}

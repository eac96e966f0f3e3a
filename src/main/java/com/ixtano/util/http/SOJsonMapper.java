package com.ixtano.util.http;

import org.json.JSONObject;

/**
 * Reads the backend's answer envelope {"errcode":..,"errmsg":..,"data":..}.
 */
public class SOJsonMapper {

    /**
     * Returns [0] errmsg, [1] data as JSON text ("null" when absent or null), [2] errcode as text;
     * an empty array when json is empty.
     *
     * @throws SOServertReturnErrorException with errmsg when errcode is not 0
     * @throws org.json.JSONException        when json is not a JSON object
     */
    public static String[] fromJson(String json) throws Exception {
        if (json == null || json.trim().isEmpty()) {
            return new String[0];
        }
        JSONObject object = new JSONObject(json);
        String errmsg = object.optString("errmsg");
        String errcode = object.optString("errcode");
        if (!"0".equals(errcode)) {
            throw new SOServertReturnErrorException(errmsg);
        }
        return new String[]{errmsg, String.valueOf(object.opt("data")), errcode};
    }
}

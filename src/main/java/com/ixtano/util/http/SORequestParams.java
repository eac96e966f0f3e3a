/*
 * Pairs a request URL with a map of form parameters and renders that map as the POST body that
 * SOHttpConnection writes.
 */
package com.ixtano.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request's URL and its parameters.
 */
public class SORequestParams {

    private final String url;
    private final Map<String, String> params;

    public SORequestParams(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The parameters as UTF-8 URL-encoded "k=v&k=v" (a null value is sent empty); "" when there are none.
     */
    public String getParamsStr() {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order, so a HashMap gives no fixed order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder turns a space into '+' and '&' into "%26": {"a b": "x&y"} gives
                // "a+b=x%26y".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

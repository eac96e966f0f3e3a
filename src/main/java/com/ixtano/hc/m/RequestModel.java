package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * A request waiting in BSDK's retry queue, with the time it was made and how often it was sent.
 */
public class RequestModel {

    private String url;
    private HashMap<String, String> params;
    private String tag;
    private long timestamp;
    private int count;
    private boolean isCallBack;
    private boolean isQueryOrder;

    public RequestModel(String url, HashMap<String, String> params, String tag, long timestamp, int count) {
        this(url, params, tag, timestamp, count, false, false);
    }

    /**
     * @param isCallBack   the game hears the outcome of the order
     * @param isQueryOrder the order is queried once the notify is accepted
     */
    public RequestModel(String url, HashMap<String, String> params, String tag, long timestamp, int count,
                        boolean isCallBack, boolean isQueryOrder) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.timestamp = timestamp;
        this.count = count;
        this.isCallBack = isCallBack;
        this.isQueryOrder = isQueryOrder;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCallBack() {
        return isCallBack;
    }

    public boolean isQueryOrder() {
        return isQueryOrder;
    }
}

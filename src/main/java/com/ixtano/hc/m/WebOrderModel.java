package com.ixtano.hc.m;

/**
 * Where and how often to poll for orders paid outside the app, from query2report_web_order.
 */
public class WebOrderModel {

    private String query_url;
    private String report_url;
    private long query_interval;

    public String getQuery_url() {
        return query_url;
    }

    public void setQuery_url(String query_url) {
        this.query_url = query_url;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    /**
     * Poll period in seconds.
     */
    public long getQuery_interval() {
        return query_interval;
    }

    public void setQuery_interval(long query_interval) {
        this.query_interval = query_interval;
    }
}

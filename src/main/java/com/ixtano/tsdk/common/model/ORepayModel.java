package com.ixtano.tsdk.common.model;

/**
 * Repay page switch: when is_open is 1 the page at open_url is shown after login.
 */
public class ORepayModel {
    private int is_open;
    private String open_url;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getOpen_url() {
        return open_url;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }
}

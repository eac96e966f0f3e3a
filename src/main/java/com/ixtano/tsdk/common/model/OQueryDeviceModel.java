package com.ixtano.tsdk.common.model;

/**
 * Answer of the new-device query; is_new_user 1 means the first login is a guest login.
 */
public class OQueryDeviceModel {
    private int is_new_user;

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }
}

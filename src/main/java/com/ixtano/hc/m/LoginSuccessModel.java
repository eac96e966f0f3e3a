package com.ixtano.hc.m;

/**
 * The data of a login or register answer: the user and the device id the server gave.
 */
public class LoginSuccessModel {

    private UserModel userentity;
    private String device_id;

    public UserModel getUserentity() {
        return userentity;
    }

    public void setUserentity(UserModel userentity) {
        this.userentity = userentity;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}

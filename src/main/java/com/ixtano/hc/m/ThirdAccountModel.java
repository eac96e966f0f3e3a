/*
 * Holds a third-party account's type, email and name as a serializable value. Each getter passes
 * its field through retString, so callers get "" in place of null, while toString prints the raw
 * fields, including null.
 */
package com.ixtano.hc.m;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description：第三方账号类型等信息
 */
public class ThirdAccountModel implements Serializable {

    private String type;
    private String email;
    private String name;

    public ThirdAccountModel(String type, String email, String name) {
        this.type = type;
        this.email = email;
        this.name = name;
    }

    public String getType() {
        return retString(type);
    }

    public String getEmail() {
        return retString(email);
    }

    public String getName() {
        return retString(name);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null email reads back as "".
     */
    public String retString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public String toString() {
        return "ThirdAccountModel{" +
                "type='" + type + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

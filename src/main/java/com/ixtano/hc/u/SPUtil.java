/*
 * A single shared SPUtil holds one SharedPreferences handle, which init takes from
 * SharedPreferencesUtil. put picks the typed editor call from the runtime class of the value, and
 * get picks the typed getter from the runtime class of the default. A key written as an Integer
 * must therefore be read with an Integer default, or the typed getter throws a ClassCastException.
 * Before init, writes are logged and dropped and reads return the default.
 */
package com.ixtano.hc.u;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtano.util.log.SOLogUtil;

/**
 * Context-free access to the SDK's SharedPreferences; HCApplication calls init first.
 */
public class SPUtil {

    private static SPUtil instance;
    /**
     * Null until init runs; both put and get check it first.
     */
    private SharedPreferences mSp;

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mSp = SharedPreferencesUtil.getInstance(context);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float; anything else is stored as its text.
     */
    public void put(String key, Object value) {
        if (mSp == null) {
            SOLogUtil.w("HCSDK >>>>", "SPUtil not initialised, dropped " + key);
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every value that is not one of the four boxed types lands here, so a Double such as
            // 1.5 is stored as the string "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    /**
     * The stored value, read with the type of defaultValue; defaultValue when absent.
     */
    public Object get(String key, Object defaultValue) {
        // The contains check means a missing key returns defaultValue itself, even when it is
        // null.
        if (mSp == null || !mSp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return mSp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return mSp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return mSp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return mSp.getFloat(key, (Float) defaultValue);
        }
        return mSp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}

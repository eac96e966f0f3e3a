package com.ixtano.util.lang;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the language and country the game chose for the SDK's texts, in SharedPreferences.
 */
public class LocaleHelper {

    private static final String SP_NAME = "hc_locale";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_NATION = "nation";

    private static LocaleHelper instance;

    public static LocaleHelper getInstance() {
        if (instance == null) {
            synchronized (LocaleHelper.class) {
                if (instance == null) {
                    instance = new LocaleHelper();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setLanguage(Context context, String language) {
        sp(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public void setNation(Context context, String nation) {
        sp(context).edit().putString(KEY_NATION, nation).apply();
    }

    /**
     * The language code set by setLanguage, or "" when none was set.
     */
    public String getLanguage(Context context) {
        return sp(context).getString(KEY_LANGUAGE, "");
    }

    /**
     * The country code set by setNation, or "" when none was set.
     */
    public String getNation(Context context) {
        return sp(context).getString(KEY_NATION, "");
    }
}

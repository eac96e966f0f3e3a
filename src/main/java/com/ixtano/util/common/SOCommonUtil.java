/*
 * Resolves resources by name at run time through Resources.getIdentifier in the host app's
 * package, with one wrapper per resource type. Strings come either in the device locale or in the
 * language and country stored through LocaleHelper.
 */
package com.ixtano.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixtano.util.lang.LocaleHelper;

import java.util.Locale;

/**
 * Looks resources up by name in the app package, as the SDK has no R class.
 */
public class SOCommonUtil {

    private static int getRes(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception; the failure shows only where the id is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRes4Str(Context context, String name) {
        return getRes(context, name, "string");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static int getRes4Mip(Context context, String name) {
        return getRes(context, name, "mipmap");
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Sty(Context context, String name) {
        return getRes(context, name, "style");
    }

    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Col(Context context, String name) {
        return getRes(context, name, "color");
    }

    /**
     * The string in the device's own locale.
     */
    public static String S(Context context, String name) {
        // Throws Resources.NotFoundException when no string has that name, since the id is then 0.
        return context.getString(getRes4Str(context, name));
    }

    /**
     * The string in the locale the SDK was set to through LocaleHelper; the plain string when none is set.
     */
    public static String getRes4LocaleStr(Context context, String name) {
        String language = LocaleHelper.getInstance().getLanguage(context);
        if (TextUtils.isEmpty(language)) {
            return S(context, name);
        }
        // Copies the current configuration so that only the locale differs;
        // createConfigurationContext builds separate Resources and leaves the context's own
        // untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // With language "th" and no nation stored, the Locale is ("th", ""), a language-only
        // locale.
        configuration.setLocale(new Locale(language, LocaleHelper.getInstance().getNation(context)));
        Resources resources = context.createConfigurationContext(configuration).getResources();
        // The id is looked up in the original context; ids of one package are the same across
        // configurations, so it also fits the localized Resources.
        return resources.getString(getRes4Str(context, name));
    }

    public static boolean hasContext(Context context) {
        return context != null;
    }
}

package com.ixtano.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats timestamps (milliseconds) as text.
 */
public class DateUtils {

    /**
     * The time as "yyyy-MM-dd HH:mm:ss.SSS", the prefix of the log file's lines.
     */
    public static String dateStr(long millis) {
        return stampToDate(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String stampToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}

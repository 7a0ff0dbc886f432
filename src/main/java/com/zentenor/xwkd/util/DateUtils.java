package com.zentenor.xwkd.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and stores them. The news feed gives its dates in the same form as
 * {@link #getCurrentDateTime()}, "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateTime() {
        // A new formatter is made on every call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * How long ago a feed date was: just now, minutes or hours ago, else its month and day.
     * A date in another form gives an empty string.
     */
    public static String formatTime(String date) {
        Date time;
        try {
            // A null date is parsed as "", which throws ParseException and so gives an empty
            // result.
            time = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date == null ? "" : date);
        } catch (ParseException e) {
            return "";
        }
        // A date in the future gives negative minutes and so shows as just now.
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Hours are rounded down: 119 minutes shows as 1 hour.
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
    }
}

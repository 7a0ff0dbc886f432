/*
 * Sends formatted messages to android.util.Log under one tag, filtered by the static level
 * threshold. Each public helper fixes a numeric level (1 error, 2 warn, 3 info, 4 debug) and
 * passes through logFormatted, which formats the text, splits long text and hands each piece to
 * logAtLevel. logAtLevel also accepts 5 for verbose.
 */
package cn.valvorix.ad.sdk.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * A helper for formatted logging and trying to see verbose stack traces.
 *
 */
public final class Logger {

    /**
     * A call is logged only if its level is at most this value. At the default 0 nothing is
     * logged, and setting 4 enables error through debug.
     */
    public static int level = 0;

    private static final String TAG = "LOGGER";

    private Logger(){}

    public static void logFormatted(int level, Exception e, String message, Object ... fmtArgs) {
        try {
            if (level <= Logger.level) {
                if (e != null) {
                    e.printStackTrace();
                }
                // with no format string, a single argument is the message itself
                if (TextUtils.isEmpty(message) && (fmtArgs != null && fmtArgs.length == 1)) {
                    message = fmtArgs[0].toString();
                } else {
                    // A message with no arguments is kept as it is, so a literal '%' in it is not
                    // treated as a format specifier.
                    if ((fmtArgs == null || fmtArgs.length == 0) && !TextUtils.isEmpty(message)) {
                        // do nothing
                    } else {
                        // Any other combination goes through String.format, and an exception
                        // thrown while formatting is caught below and reported through error.
                        message = String.format(message, fmtArgs);
                    }

                }

                // split messages longer than 4000 characters into pieces
                if (message.length() > 4000) {
                    // For example, a 9000-character message is logged as three pieces: 0–4000,
                    // 4000–8000 and 8000–9000.
                    for (int i = 0; i < message.length(); i += 4000) {
                        if (i + 4000 < message.length()) {
                            logAtLevel(level, e, message.substring(i, i + 4000));
                        } else {
                            logAtLevel(level, e, message.substring(i, message.length()));
                        }
                    }
                } else {
                    logAtLevel(level, e, message);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex, "logger c ex");
        }
    }

    public static void logAtLevel(int level, Exception e, String message) {
        // Empty messages and levels outside 1..5 are silently dropped.
        if (!TextUtils.isEmpty(message)) {
            switch (level) {
                case 4:
                    Log.d(TAG, message);
                    break;
                case 3:
                    Log.i(TAG, message);
                    break;
                case 1:
                    Log.e(TAG, message);
                    break;
                case 2:
                    Log.w(TAG, message);
                    break;
                case 5:
                    Log.v(TAG, message);
                    break;
            }
        }
    }

    public static void debug(String str, Object... args) {
        logFormatted(4, null, str, args);
    }

    public static void debug(Object value) {
        if (value != null) {
            // Passing a null message with a one-element argument array makes logFormatted use
            // value.toString() directly, so any '%' in it is never parsed.
            logFormatted(4, null, null, new Object[]{value});
        }
    }

    public static void error(String str, Object... args) {
        logFormatted(1, null, str, args);
    }

    public static void error(Object value) {
        if (value != null) {
            if(value instanceof Exception) {
                // Exceptions go through the overload that also prints their stack trace, with the
                // exception's own toString as the message.
                error((Exception)value, value);
            } else {
                logFormatted(1, null, null, new Object[]{value});
            }
        }
    }

    public static void error(Exception e, Object value) {
        if(value != null) {
            // The text is passed with no arguments, so it is logged verbatim.
            logFormatted(1, e, value.toString());
        }
    }

    public static void info(String str) {
        logFormatted(3, null, str);
    }

    public static void warn(String str) {
        logFormatted(2, null, str);
    }

}

package com.zentenor.xwkd.util;

import android.util.Log;

/**
 * The app's log lines, written to android.util.Log under the caller's tag.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // Appending "" turns a null message into the text "null".
        Log.i(tag, msg + "");
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg + "");
    }
}

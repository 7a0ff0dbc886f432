/*
 * Thin wrapper over android.util.Log in which each method forwards to the matching Log level only
 * while the static enabled flag is true. Every level has a plain overload and one that takes a
 * Throwable.
 */
package pear.com.novelsdk.util;

import android.util.Log;

public  class Logger {

    /**
     * Starts true, so logging is on until a caller sets it false; it is public and static, so any
     * class can change it and the change applies from the next call.
     */
    public static boolean enabled = true;

    public static void verbose(String tag, String msg)
    {
        if(enabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * The Throwable overloads pass tr through so that Log appends its stack trace to the message.
     */
    public static void verbose(String tag, String msg, Throwable tr)
    {
        if(enabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg)
    {
        if(enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr)
    {
        if(enabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg)
    {
        if(enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr)
    {
        if(enabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg)
    {
        if(enabled) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr)
    {
        if(enabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg)
    {
        if(enabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr)
    {
        if(enabled) {
            Log.e(tag, msg, tr);
        }
    }

}

/*
 * Wraps one private SharedPreferences file named "max_pref" in a singleton shared across the
 * process, with typed getters and setters that commit at once. getInstance must first be called
 * with a non-null Context. After that the Context argument is ignored and the same instance is
 * returned.
 */
package cn.valvorix.ad.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper of {@link SharedPreferences} to put and get with ease.
 */
public class PreferenceHelper {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static PreferenceHelper instance;

    private SharedPreferences prefs;

    private PreferenceHelper(Context cxt) {
        prefs = cxt.getSharedPreferences("max_pref", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context cxt) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                // A null Context on the first call leaves instance null and returns null, so
                // callers get no helper until some call passes a Context.
                if (instance == null && cxt != null) {
                    instance = new PreferenceHelper(cxt);
                }
            }
        }
        return instance;
    }

    // gets
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    // puts
    public void putBoolean(String key, boolean val) {
        // commit writes synchronously on the calling thread. Its boolean result is ignored, here
        // and in the other setters, so a failed write is not reported.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    // puts
    public void putInt(String key, int val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    // puts
    public void putLong(String key, long val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    // puts
    public void putString(String key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    // removes
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

}

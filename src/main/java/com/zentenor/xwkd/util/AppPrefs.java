package com.zentenor.xwkd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentenor.xwkd.R;

/**
 * The app's named preference files: the signed-in user, the cached welcome and top ads, the news
 * text size and the home site urls.
 */
public class AppPrefs {

    public static SharedPreferences getUserPrefs(Context context) {
        // MODE_PRIVATE keeps these files readable by this app only.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAdWelcomePrefs(Context context) {
        return context.getSharedPreferences("ad_welcome", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getTextSizePrefs(Context context) {
        return context.getSharedPreferences("text_size", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getNewsConfigPrefs(Context context) {
        return context.getSharedPreferences("news_config", Context.MODE_PRIVATE);
    }

    /**
     * The user id that the ticket check and the user info call store; empty before sign-in.
     */
    public static String getUserId(Context context) {
        return getUserPrefs(context).getString("user_id", "");
    }

    /**
     * Writes the defaults of the settings screen into the default preferences, once, so that every
     * reader sees the same values before the user has opened the settings.
     */
    public static void initPrefs(Context context) {
        // With readAgain false, only keys that were never set get a default, so the user's choices
        // survive. Calls after the first do nothing.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }

    /**
     * Forgets the signed-in user, as when the server no longer accepts it: the next start signs in
     * again.
     */
    public static void clearUserData(Context context) {
        // The keys are removed, not blanked, so readers fall back to their own defaults.
        // should_login is the only key written. apply changes the in-memory values at once and
        // saves to disk later.
        getUserPrefs(context).edit().remove("user_id").remove("user_sid").remove("user_key")
                .remove("user_name").remove("user_mobile").remove("user_head_img").remove("user_sex")
                .remove("guest_name").remove("score").remove("amount").remove("msgcount")
                .putBoolean("should_login", true).apply();
    }
}

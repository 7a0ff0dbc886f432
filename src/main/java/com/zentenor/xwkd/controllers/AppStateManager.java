package com.zentenor.xwkd.controllers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zentenor.xwkd.BrowserApp;

/**
 * Holds the settings the pages read (the default preferences) for the whole process.
 */
public class AppStateManager {

    private static AppStateManager instance;

    private SharedPreferences prefs;

    /**
     * Synchronized, so that two threads cannot each create an instance.
     */
    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    /**
     * The settings; the app's default preferences until a screen has handed them over.
     */
    public SharedPreferences getPrefs() {
        // The first read falls back to the default preferences. After setPrefs(null), the next
        // read falls back again.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(BrowserApp.getInstance());
        }
        return prefs;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}

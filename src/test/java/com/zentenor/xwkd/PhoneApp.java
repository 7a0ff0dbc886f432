package com.zentenor.xwkd;

import android.provider.Settings;

/**
 * The app on a phone, whose ANDROID_ID is set before the app's process starts (Robolectric's device has none).
 * The start and the tests that need a device id run with {@code @Config(application = PhoneApp.class)}.
 */
public class PhoneApp extends BrowserApp {

    /** The device id the host gives. */
    public static final String ANDROID_ID = "5f1c0a9e7d3b2468";

    @Override
    public void onCreate() {
        // Written before super.onCreate(), so the id is already in place when BrowserApp.onCreate
        // runs, as on a device that has one.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        super.onCreate();
    }
}

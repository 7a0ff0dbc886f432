package com.zentenor.xwkd.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zentenor.xwkd.R;

/**
 * 设置: the browser preferences the app reads from the default preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

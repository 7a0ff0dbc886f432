package com.zentenor.xwkd.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens that host support fragments; keeps the root view it inflates.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The root view inflated by {@link #inflateView(int)}.
     */
    protected View currentView;

    /**
     * Inflates the layout and makes it the content view.
     */
    public void inflateView(int layoutRes) {
        currentView = getLayoutInflater().inflate(layoutRes, null);
        setContentView(currentView);
    }
}

/*
 * Drops clicks within 1000 ms of the last accepted one and passes the rest to onSafeClick. Clicks
 * at 0, 1000 and 1001 ms: the first passes, the second is dropped, the third passes. Time is
 * tracked per listener.
 */
package com.zentenor.xwkd.callback;

import android.util.Log;
import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    public static final int CLICK_INTERVAL_MS = 1000;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Log.i("test", "time:" + currentTime);
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View v);
}

/*
 * Callback taking an action, label, URL and context to act on.
 */
package com.zentenor.xwkd.callback;

import android.content.Context;

public interface ActionCallback {
    void onAction(String action, String label, String url, Context context);
}

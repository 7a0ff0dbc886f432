/*
 * Callback with no arguments, called when something is done.
 */
package com.zentenor.xwkd.callback;

public interface SimpleCallback {
    void onDone();
}

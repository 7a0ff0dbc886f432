package com.zentenor.xwkd.callback;

/**
 * Reports the time and action of a task, or cancellation.
 */
public interface StatusCallback {
    void onEvent(String time, String action);

    void onCancel();
}

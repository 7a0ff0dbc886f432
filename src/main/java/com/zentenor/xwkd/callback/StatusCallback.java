package com.zentenor.xwkd.callback;

/**
 * Reports an event type with an index, or cancellation.
 */
public interface StatusCallback {
    void onEvent(String type, String idx);

    void onCancel();
}

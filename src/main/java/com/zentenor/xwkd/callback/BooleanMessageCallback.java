/*
 * Callback reporting completion with a failure flag and a message.
 */
package com.zentenor.xwkd.callback;

public interface BooleanMessageCallback {
    void onComplete(Boolean isFailed, String msg);
}

/*
 * Callback that receives a changed Boolean result.
 */
package com.zentenor.xwkd.callback;

public interface BooleanCallback {
    void onChanged(Boolean result);
}

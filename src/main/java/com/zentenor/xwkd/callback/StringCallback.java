/*
 * Callback that receives a single string result.
 */
package com.zentenor.xwkd.callback;

public interface StringCallback {
    void onResult(String result);
}

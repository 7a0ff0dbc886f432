/*
 * Callback receiving a JSON array on success, or an error code and message.
 */
package com.zentenor.xwkd.callback;

import org.json.JSONArray;

public interface ResultCallback {
    void onSuccess(JSONArray data);

    void onError(int errCode, String errMsg);
}

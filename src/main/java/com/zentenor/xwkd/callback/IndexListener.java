package com.zentenor.xwkd.callback;

/**
 * Notified with the status the server answers, or with an error code.
 */
public interface IndexListener {
    void onError(int errCode);

    void onStatus(int status);
}

package com.zentenor.xwkd.view;

/**
 * Navigation of the browsing tab: go back, go forward, load an address or search, go home.
 */
public interface PlayerCallback {

    void goForward();

    void loadUrl(String url, boolean recordHistory, boolean needFilter, boolean isPrivate);

    void goBack();

    void goHome();
}

package com.zentenor.xwkd.config;

/**
 * Fixed settings of the app.
 */
public class AppConfig {

    /**
     * The User-Agent of a page when the settings give none: empty, so the WebView keeps its own.
     */
    public static final String userAgentDefault = "";
}

package com.zentenor.xwkd.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The news page's event bridge ("u$$"): a touch in the page becomes a message to the page's
 * handler, for instance NewsActivity's shake permission (202), shake award (203) or text size (50-52).
 */
public class TouchEventBridge {

    private final Handler handler;

    public TouchEventBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void sendEvent(int what) {
        // The handler runs the message on its own looper, whatever thread the page calls from.
        handler.sendEmptyMessage(what);
    }
}

package com.zentenor.xwkd.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zentenor.xwkd.model.items.ChannelBody;
import com.zentenor.xwkd.view.HomeTabView;

/**
 * The channel manager page's bridge ("android"): the page reads the home tab's channels and hands
 * back the channels the user chose.
 */
public class ChannelBridge {

    private final HomeTabView host;

    public ChannelBridge(HomeTabView host) {
        this.host = host;
    }

    /**
     * The channels as JSON: {channelLocal:[{channelUrl,channelName,channelId}], channelSelect:[...]}.
     */
    @JavascriptInterface
    public String getChannels() {
        return new Gson().toJson(new ChannelBody(host.localChannelItems, host.selectChannelItems));
    }

    /**
     * Saves the chosen channels, JSON in the form {@link #getChannels()} gives.
     */
    @JavascriptInterface
    public void saveChannels(String json) {
        host.loadChannelJson(json);
    }
}

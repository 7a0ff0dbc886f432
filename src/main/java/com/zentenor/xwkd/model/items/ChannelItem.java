package com.zentenor.xwkd.model.items;

/**
 * One news channel. The field names are the keys of the channel JSON that
 * HomeTabView.loadChannelJson reads.
 */
public class ChannelItem {
    private String channelUrl;
    private String channelName;
    private String channelId;

    /**
     * Arguments run url, name, id; each is kept as given, null included.
     */
    public ChannelItem(String channelUrl, String channelName, String channelId) {
        this.channelUrl = channelUrl;
        this.channelName = channelName;
        this.channelId = channelId;
    }
}

/*
 * Pairs a local channel list with a selected channel list, both supplied by the constructor.
 */
package com.zentenor.xwkd.model.items;

import java.util.List;

public class ChannelBody {

    public ChannelBody(List<ChannelItem> channelLocal, List<ChannelItem> channelSelect) {
        // The lists are stored by reference, so later changes a caller makes to them show up
        // through the getters.
        this.channelLocal = channelLocal;
        this.channelSelect = channelSelect;
    }

    private List<ChannelItem> channelLocal;
    private List<ChannelItem> channelSelect;

    public List<ChannelItem> getChannelLocal() {
        return channelLocal;
    }

    public void setChannelLocal(List<ChannelItem> channelLocal) {
        this.channelLocal = channelLocal;
    }

    public List<ChannelItem> getChannelSelect() {
        return channelSelect;
    }

    public void setChannelSelect(List<ChannelItem> channelSelect) {
        this.channelSelect = channelSelect;
    }
}

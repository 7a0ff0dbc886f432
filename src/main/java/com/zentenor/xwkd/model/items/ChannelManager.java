/*
 * Keeps one shared store of channel data in three groups, selected, local and all, each held as
 * separate lists of ids, names and URLs. getInstance lazily creates the single object, and every
 * caller of it reads and writes the same lists.
 */
package com.zentenor.xwkd.model.items;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已选，未选频道
 */
public class ChannelManager {
    private ChannelManager() {
    }

    private static ChannelManager channelManager;

    public static ChannelManager getInstance() {
        // The unlocked check skips the lock once the object exists; the second check inside the
        // lock keeps two racing threads from each creating one.
        if (channelManager == null) {
            synchronized (ChannelManager.class) {
                if (channelManager == null) {
                    channelManager = new ChannelManager();
                }
            }
        }
        return channelManager;
    }

    /**
     * Returns the live list, so a caller that adds to or clears it changes the shared state seen
     * by every other caller.
     */
    public List<String> getSelectUrlList() {
        return selectUrlList;
    }

    /**
     * Replaces the list reference rather than copying items in; lists fetched earlier keep
     * pointing at the old one.
     */
    public void setSelectUrlList(List<String> selectUrlList) {
        this.selectUrlList = selectUrlList;
    }

    public List<String> getSelectChannelIdList() {
        return selectChannelIdList;
    }

    public void setSelectChannelIdList(List<String> selectChannelIdList) {
        this.selectChannelIdList = selectChannelIdList;
    }

    /**
     * Every list starts empty rather than null, so getters can be iterated before any setter runs;
     * a setter passed null undoes this.
     */
    private List<String> selectUrlList = new ArrayList<>();
    private List<String> selectChannelIdList = new ArrayList<>();
    private List<String> selectNames = new ArrayList<>();
    private List<String> localUrlList = new ArrayList<>();
    private List<String> localChannelIdList = new ArrayList<>();
    private List<String> localNames = new ArrayList<>();
    private List<String> allChannelId = new ArrayList<>();//所有频道id
    private List<String> allChannelNames = new ArrayList<>();//所有频道名字
    private List<String> allChannelUrl = new ArrayList<>();//所有频道url

    public List<String> getSelectNames() {
        return selectNames;
    }

    public void setSelectNames(List<String> selectNames) {
        this.selectNames = selectNames;
    }

    public List<String> getLocalUrlList() {
        return localUrlList;
    }

    public void setLocalUrlList(List<String> localUrlList) {
        this.localUrlList = localUrlList;
    }

    public List<String> getLocalChannelIdList() {
        return localChannelIdList;
    }

    public void setLocalChannelIdList(List<String> localChannelIdList) {
        this.localChannelIdList = localChannelIdList;
    }

    public List<String> getLocalNames() {
        return localNames;
    }

    public void setLocalNames(List<String> localNames) {
        this.localNames = localNames;
    }

    public List<String> getAllChannelId() {
        return allChannelId;
    }

    public void setAllChannelId(List<String> allChannelId) {
        this.allChannelId = allChannelId;
    }

    public List<String> getAllChannelNames() {
        return allChannelNames;
    }

    public void setAllChannelNames(List<String> allChannelNames) {
        this.allChannelNames = allChannelNames;
    }

    public List<String> getAllChannelUrl() {
        return allChannelUrl;
    }

    public void setAllChannelUrl(List<String> allChannelUrl) {
        this.allChannelUrl = allChannelUrl;
    }
}

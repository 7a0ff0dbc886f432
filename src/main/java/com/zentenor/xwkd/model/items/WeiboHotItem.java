package com.zentenor.xwkd.model.items;

/**
 * One entry of a hot list row in the news feed.
 */
public class WeiboHotItem {
    private String title;
    private String url;
    /**
     * Kept as the text it was given and never parsed to a number here.
     */
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

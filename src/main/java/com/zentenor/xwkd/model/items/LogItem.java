package com.zentenor.xwkd.model.items;

/**
 * One entry of the browsing log that ApiClient.uploadUrlLog sends: when the welcome ad was
 * shown, its url and image, and when the log entry was made.
 */
public class LogItem {
    /**
     * All fields are set only by the constructor and there are no setters, so an entry stays as it
     * was made.
     */
    private long showTime;
    private String url;
    private String image;
    private long time;

    public LogItem(long showTime, String url, String image, long time) {
        this.showTime = showTime;
        this.url = url;
        this.image = image;
        this.time = time;
    }

    public long getShowTime() {
        return showTime;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public long getTime() {
        return time;
    }
}

package com.zentenor.xwkd.model.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One history entry as the history list shows it.
 */
public class HistoryItem {
    private long id;
    private String title;
    private String url;
    private boolean isBookmark;
    private byte[] favicon;

    public HistoryItem(long id, String title, String url, boolean isBookmark, byte[] favicon) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isBookmark = isBookmark;
        this.favicon = favicon;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    /**
     * @return the stored favicon, or null when there is none
     */
    public Bitmap getFavicon() {
        // Decodes anew on every call, giving a fresh Bitmap each time; it is also null when the
        // bytes are not a decodable image.
        return favicon == null ? null : BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
    }
}

/*
 * Holds a bookmark's title, URL and optional icon; getmTitle and getTitle read the same field, as
 * do getmUrl and getUrl.
 */
package com.zentenor.xwkd.model.items;

import android.graphics.drawable.Drawable;

public class BookmarkItem {
    private String mTitle;
    private String mUrl;
    private Drawable icon;

    public String getmTitle() {
        return mTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Neither constructor sets the icon, so it stays null until assigned here.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public BookmarkItem(String mTitle, String mUrl) {
        this.mTitle = mTitle;
        this.mUrl = mUrl;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Leaves title, URL and icon null until the setters run.
     */
    public BookmarkItem() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}

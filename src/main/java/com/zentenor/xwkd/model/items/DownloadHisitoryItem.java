/*
 * Mutable holder for one listed apk file, with name, path, size, download time and icon; the
 * no-argument constructor leaves every field null until a setter fills it.
 */
package com.zentenor.xwkd.model.items;

import android.graphics.drawable.Drawable;

/**
 * One apk file found on storage, as the download history lists it.
 */
public class DownloadHisitoryItem {
    private String fileName;
    private String downloadTime;
    private String path;
    /**
     * Size and download time are kept as strings, so any formatting happens before the setter and
     * no arithmetic is possible here.
     */
    private String size;
    private Drawable icon;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}

package com.zentenor.xwkd.model.bean;

/**
 * The view a tab shows: its id ("NATIVE_VIEW" or "WEB_VIEW_SUB"), url and title.
 */
public class ViewTrace {
    private String viewId;
    private String url;
    private String title;

    public ViewTrace(String viewId, String url, String title) {
        this.viewId = viewId;
        this.url = url;
        this.title = title;
    }

    public String getViewId() {
        return viewId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the url can change after construction; viewId and title stay as given.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }
}

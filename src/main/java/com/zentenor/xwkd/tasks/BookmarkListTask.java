/*
 * Replaces the stored bookmark list with the given parallel id, title and url lists by calling
 * BookmarksProviderWrapper.replaceBookmarkList on a thread that the constructor starts at once.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;

import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

import java.util.List;

public class BookmarkListTask implements Runnable {

    private Context context;
    private List<String> ids;
    private List<String> titles;
    private List<String> urls;

    /**
     * 构造方法
     *
     */
    public BookmarkListTask(Context context, List<String> ids, List<String> titles, List<String> urls) {
        this.ids = ids;
        this.context = context;
        this.titles = titles;
        this.urls = urls;
        // The thread starts only after all four fields are set, since run reads them from the new
        // thread.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        BookmarksProviderWrapper.replaceBookmarkList(context.getContentResolver(), ids, titles, urls);
    }
}

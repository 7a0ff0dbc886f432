/*
 * Deletes the history entry that matches title, url and folder, then trims history to the size set
 * in preferences, on whatever thread runs it. The constructor strips the same fixed prefix as
 * DownloadTask, so the url matches the form stored there.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

public class HistoryDeleteTask implements Runnable {

    private String url;
    private String title;
    private String folder;
    private Context context;

    /**
     * 构造方法
     *
     */
    public HistoryDeleteTask(Context context, String title, String url,
            String folder) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.folder = folder;
        if (this.url.startsWith("http://www.google.com/gwt/x?u=")) {
            this.url = this.url.substring("http://www.google.com/gwt/x?u="
                    .length());
        }
    }

    @Override
    public void run() {
        BookmarksProviderWrapper.deleteHistory(context.getContentResolver(),
                title, url, folder);

        // trim the history size
        String maxHistoryStr = PreferenceManager.getDefaultSharedPreferences(
                context).getString("BrowserHistorySize", "90");

        // Trimming runs after the delete, so the limit is applied to history without the removed
        // entry; the size is a string that defaults to "90".
        BookmarksProviderWrapper.trimHistorySize(
                context.getContentResolver(), maxHistoryStr);
    }

}

/*
 * Records a visited page in history and then trims history to the size set in preferences, on
 * whatever thread runs it. The constructor strips a fixed proxy prefix from the url so that the
 * stored entry holds the target address. When "isNoHistory" was never saved, its default of true
 * lets recording go ahead.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

public class DownloadTask implements Runnable {

    private String url;
    private String title;
    private String folder;
    private Context context;

    /**
     * 构造方法
     *
     */
    public DownloadTask(Context context, String title, String url,
            String folder) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.folder = folder;
        // For example, a url made of the prefix followed by a target address is cut to the part
        // after the prefix, and any other url is kept as it is. A null url throws here.
        if (this.url.startsWith("http://www.google.com/gwt/x?u=")) {
            this.url = this.url.substring("http://www.google.com/gwt/x?u="
                    .length());
        }
    }

    @Override
    public void run() {
        // In no-trace mode ("isNoHistory" false, see ToolMenuPopup) no visit is recorded.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNoHistory", true)) {
            return;
        }
        BookmarksProviderWrapper.addHistory(context.getContentResolver(),
                title, url, folder);
        // trim the history size
        String maxHistoryStr = PreferenceManager.getDefaultSharedPreferences(
                context).getString("BrowserHistorySize", "90");
        // The limit is read as a string with the default "90" and handed on unparsed, after the
        // new entry is added, so the trim also counts that entry.
        BookmarksProviderWrapper.trimHistorySize(
                context.getContentResolver(), maxHistoryStr);
    }
}

/*
 * Carries one bookmark's url, title, folder and flag and passes them to
 * BookmarksProviderWrapper.updateBookmark when run. Unlike the flag and list tasks, it starts no
 * thread of its own, so the caller must run it or hand it to a thread or executor.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;

import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

/**
 * 更新收藏夹
 *
 */
public class BookmarkUpdateTask implements Runnable {

    private String url;
    private String title;
    private String folder;
    private boolean flag;
    private Context context;

    /**
     * 构造方法
     *
     */
    public BookmarkUpdateTask(Context context, String url, String title,
            String folder, boolean flag) {
        this.url = url;
        this.context = context;
        this.title = title;
        this.folder = folder;
        this.flag = flag;
    }

    @Override
    public void run() {
        BookmarksProviderWrapper.updateBookmark(context.getContentResolver(),
                url, title, folder, flag);
    }
}

/*
 * Writes one boolean bookmark flag through BookmarksProviderWrapper on a background thread that
 * the constructor starts itself, so creating the object is enough to run it.
 */
package com.zentenor.xwkd.tasks;

import android.content.Context;

import com.zentenor.xwkd.providers.BookmarksProviderWrapper;

public class BookmarkFlagTask implements Runnable {

    private Context context;
    private boolean flag;

    /**
     * 构造方法
     *
     */
    public BookmarkFlagTask(Context context, boolean flag) {
        this.context = context;
        this.flag = flag;
        // Both fields are assigned before the thread starts because run reads them on that new
        // thread.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        BookmarksProviderWrapper.setBookmarkFlag(context.getContentResolver(), flag);
    }
}

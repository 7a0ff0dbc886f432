/*
 * Collects one news item's fields into ContentValues when constructed and inserts them into the
 * newsnew table when run, so the write happens on whichever thread runs the task; nothing is
 * stored before run.
 */
package com.zentenor.xwkd.tasks;

import android.content.ContentValues;
import android.content.Context;

import com.zentenor.xwkd.providers.BookmarksContract;

/**
 * 缓存一条新闻到 newsnew 表，供无网络时显示
 */
public class NewsCacheTask implements Runnable {

    private Context context;
    private ContentValues values = new ContentValues();

    /**
     * 构造方法
     *
     */
    public NewsCacheTask(Context context, String title, String url, String resource, String ctype,
            int dtype, int imgType, String date, String img1, String img2, String img3) {
        this.context = context;
        values.put("title", title);
        values.put("url", url);
        values.put("source", resource);
        values.put("ctype", ctype);
        values.put("dtype", dtype);
        values.put("imgtype", imgType);
        values.put("date", date);
        values.put("img1", img1);
        values.put("img2", img2);
        values.put("img3", img3);
        // Taken at construction, so a task run later still records when it was built.
        values.put("created", System.currentTimeMillis());
    }

    @Override
    public void run() {
        // Each run inserts again with the same values; getCachedNews reads these rows ordered by
        // _id.
        context.getContentResolver().insert(BookmarksContract.NEWSNEW_URI, values);
    }
}

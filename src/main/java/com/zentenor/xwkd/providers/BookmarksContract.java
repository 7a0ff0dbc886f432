/*
 * Builds each table's content URI once, at class initialization, from the provider's authority and
 * table name, so callers share fixed Uri constants rather than parsing strings.
 */
package com.zentenor.xwkd.providers;

import android.net.Uri;

/**
 * The content URIs of the tables that {@link BookmarksContentProvider} serves.
 */
public class BookmarksContract {

    private static Uri tableUri(String table) {
        return Uri.parse("content://" + BookmarksContentProvider.AUTHORITY + "/" + table);
    }

    public static final Uri BOOKMARKS_URI = tableUri(BookmarksContentProvider.TABLE_BOOKMARKS);

    public static final Uri HISTORY_URI = tableUri(BookmarksContentProvider.TABLE_HISTORY);

    public static final Uri SEARCHES_URI = tableUri(BookmarksContentProvider.TABLE_SEARCHES);

    public static final Uri GRID_URI = tableUri(BookmarksContentProvider.TABLE_GRID);

    public static final Uri NEWS_URI = tableUri(BookmarksContentProvider.TABLE_NEWS);

    public static final Uri NEWSNEW_URI = tableUri(BookmarksContentProvider.TABLE_NEWSNEW);

    public static final Uri CHANNEL_NAME_URI = tableUri(BookmarksContentProvider.TABLE_CHANNEL_NAME);

    public static final Uri CHANNEL_LOCAL_URI = tableUri(BookmarksContentProvider.TABLE_CHANNEL_LOCAL);

    public static final Uri CHANNEL_ALL_URI = tableUri(BookmarksContentProvider.TABLE_CHANNEL_ALL);
}

package com.zentenor.xwkd.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zentenor.xwkd.model.UrlSuggestionNoteComparator;
import com.zentenor.xwkd.model.items.BookmarkItem;
import com.zentenor.xwkd.model.items.UrlSuggestionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the bookmarks, history, news cache and channel tables of
 * {@link BookmarksContentProvider} through a ContentResolver.
 */
public final class BookmarksProviderWrapper {

    /**
     * Where bookmarks and history are stored. The app has only its own provider.
     */
    public enum BookmarksSource {
        /**
         * INTERNAL is the only value, so setSource cannot point reads anywhere else.
         */
        INTERNAL
    }

    /**
     * A plain 24-hour day in milliseconds. Daylight-saving shifts are ignored.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String[] HISTORY_PROJECTION =
            new String[]{"_id", "title", "url", "date", "bookmark", "favicon"};

    private static final String[] NEWS_PROJECTION = new String[]{"title", "url", "dtype", "ctype",
            "imgtype", "source", "date", "img1", "img2", "img3"};

    private static BookmarksSource source = BookmarksSource.INTERNAL;

    private BookmarksProviderWrapper() {
    }

    public static void setSource(BookmarksSource newSource) {
        source = newSource;
    }

    /**
     * All bookmarks with title, url and favicon: sort mode 1 by title, otherwise newest first.
     */
    public static Cursor getAllBookmarks(ContentResolver contentResolver, int sortMode) {
        // NOCASE sorts titles without regard to ASCII case. Any sortMode other than 1 sorts by
        // creation time.
        return contentResolver.query(BookmarksContract.BOOKMARKS_URI,
                new String[]{"_id", "title", "url", "favicon"}, null, null,
                sortMode == 1 ? "title COLLATE NOCASE" : "created DESC");
    }

    /**
     * @return the bookmark with this id, or null when there is none
     */
    public static BookmarkItem getBookmarkById(ContentResolver contentResolver, long id) {
        // An id that matches no row gives an empty cursor, so the method returns null.
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(BookmarksContract.BOOKMARKS_URI, id),
                new String[]{"title", "url"}, null, null, null);
        BookmarkItem item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new BookmarkItem(cursor.getString(0), cursor.getString(1));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return item;
    }

    public static void deleteBookmarkByUrl(ContentResolver contentResolver, String url) {
        contentResolver.delete(BookmarksContract.BOOKMARKS_URI, "url = ?", new String[]{url});
    }

    /**
     * Adds a bookmark when id is -1 (or updates the one that has this url), otherwise updates the
     * bookmark with this id.
     */
    public static void insert(ContentResolver contentResolver, long id, String title, String url,
                              boolean isBookmark) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", isBookmark ? 1 : 0);
        // -1 means no id. The update by url comes first, so repeated calls with one url keep a
        // single row.
        if (id == -1) {
            if (contentResolver.update(BookmarksContract.BOOKMARKS_URI, values, "url = ?",
                    new String[]{url}) == 0) {
                // created and visits are set only on a new row. An update keeps the old creation
                // time and visit count.
                values.put("created", System.currentTimeMillis());
                values.put("visits", 0);
                contentResolver.insert(BookmarksContract.BOOKMARKS_URI, values);
            }
        } else {
            // An id that matches no row updates nothing, and no row is inserted in that case.
            contentResolver.update(BookmarksContract.BOOKMARKS_URI, values, "_id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    public static void clearHistoryAndOrBookmarks(ContentResolver contentResolver,
                                                  boolean clearHistory, boolean clearBookmarks) {
        if (clearHistory) {
            contentResolver.delete(BookmarksContract.HISTORY_URI, null, null);
        }
        if (clearBookmarks) {
            contentResolver.delete(BookmarksContract.BOOKMARKS_URI, null, null);
        }
    }

    /**
     * Stars or unstars a history entry, adding or removing the bookmark of its url.
     */
    public static void setBookmarkState(ContentResolver contentResolver, long historyId,
                                        boolean isBookmark) {
        String[] args = new String[]{String.valueOf(historyId)};
        Cursor cursor = contentResolver.query(BookmarksContract.HISTORY_URI,
                new String[]{"title", "url"}, "_id = ?", args, null);
        // Without a cursor nothing changes: the history flag and the bookmark stay as they were.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("bookmark", isBookmark ? 1 : 0);
            // The history flag is written first. The bookmark is then added or removed by the
            // entry's url, so unstarring removes every bookmark row with that url.
            contentResolver.update(BookmarksContract.HISTORY_URI, values, "_id = ?", args);
            if (isBookmark) {
                // Passing -1 updates an existing bookmark with this url instead of adding a second
                // one.
                insert(contentResolver, -1, cursor.getString(0), cursor.getString(1), true);
            } else {
                deleteBookmarkByUrl(contentResolver, cursor.getString(1));
            }
        }
        cursor.close();
    }

    /**
     * History, newest first, with the columns HistoryExpandableAdapter reads.
     */
    public static Cursor getHistoryCursor(ContentResolver contentResolver) {
        return contentResolver.query(BookmarksContract.HISTORY_URI, HISTORY_PROJECTION, null, null,
                "date DESC");
    }

    public static void deleteHistoryRecord(ContentResolver contentResolver, long id) {
        contentResolver.delete(BookmarksContract.HISTORY_URI, "_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Records a visit: the entry of this url gets the new title and date and one more visit, or
     * a new entry is made. The folder is not stored.
     */
    public static void addHistory(ContentResolver contentResolver, String title, String url,
                                  String folder) {
        // One timestamp serves date and created, so a new entry gets the same value in both.
        long now = System.currentTimeMillis();
        Cursor cursor = contentResolver.query(BookmarksContract.HISTORY_URI,
                new String[]{"_id", "visits"}, "url = ?", new String[]{url}, null);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", now);
        // A null cursor leads to a new row, as a missing entry does. When several rows share the
        // url, only the first is updated.
        if (cursor != null && cursor.moveToFirst()) {
            // Example: an entry with 4 visits gets 5.
            values.put("visits", cursor.getInt(1) + 1);
            contentResolver.update(BookmarksContract.HISTORY_URI, values, "_id = ?",
                    new String[]{String.valueOf(cursor.getLong(0))});
        } else {
            values.put("url", url);
            values.put("visits", 1);
            values.put("created", now);
            values.put("bookmark", 0);
            contentResolver.insert(BookmarksContract.HISTORY_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Removes the history entries last visited more than the given number of days ago (90 when
     * it is not a number), except those whose url is bookmarked.
     */
    public static void trimHistorySize(ContentResolver contentResolver, String days) {
        int maxDays;
        try {
            // Example: "30" keeps 30 days. A null or non-numeric string falls back to 90.
            maxDays = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            maxDays = 90;
        }
        // maxDays is multiplied as a long, so large day counts do not overflow int. Example: 90
        // days is 7,776,000,000 ms before now.
        long limit = System.currentTimeMillis() - maxDays * DAY_MILLIS;
        // The IS NOT NULL filter is needed because one NULL in a NOT IN list makes the test never
        // true. A single bookmark without a url would then keep every old entry.
        contentResolver.delete(BookmarksContract.HISTORY_URI, "date < ? AND url NOT IN (SELECT url FROM "
                        + BookmarksContentProvider.TABLE_BOOKMARKS + " WHERE url IS NOT NULL)",
                new String[]{String.valueOf(limit)});
    }

    /**
     * Removes the history entries of this url. Title and folder are not used.
     */
    public static void deleteHistory(ContentResolver contentResolver, String title, String url,
                                     String folder) {
        // Every row with this url is deleted, not only the first.
        contentResolver.delete(BookmarksContract.HISTORY_URI, "url = ?", new String[]{url});
    }

    /**
     * Sets the bookmark flag of every bookmark row.
     */
    public static void setBookmarkFlag(ContentResolver contentResolver, boolean flag) {
        ContentValues values = new ContentValues();
        values.put("bookmark", flag ? 1 : 0);
        // With no selection, every bookmark row is changed.
        contentResolver.update(BookmarksContract.BOOKMARKS_URI, values, null, null);
    }

    /**
     * Replaces all bookmarks with these titles and urls; the rows get new ids.
     */
    public static void replaceBookmarkList(ContentResolver contentResolver, List<String> ids,
                                           List<String> titles, List<String> urls) {
        // ids is not read. titles must have at least as many entries as urls, or get throws. A
        // failure partway through leaves a partial list.
        contentResolver.delete(BookmarksContract.BOOKMARKS_URI, null, null);
        for (int i = 0; i < urls.size(); i++) {
            // Duplicate urls collapse into one row, since insert with -1 updates the existing row.
            insert(contentResolver, -1, titles.get(i), urls.get(i), true);
        }
    }

    /**
     * Adds the bookmark of this url when flag is true, removes it otherwise.
     */
    public static void updateBookmark(ContentResolver contentResolver, String url, String title,
                                      String folder, boolean flag) {
        if (flag) {
            insert(contentResolver, -1, title, url, true);
        } else {
            deleteBookmarkByUrl(contentResolver, url);
        }
    }

    /**
     * The cached news feed (table newsnew), in the order it was stored.
     */
    public static Cursor getCachedNews(ContentResolver contentResolver) {
        return contentResolver.query(BookmarksContract.NEWSNEW_URI, NEWS_PROJECTION, null, null,
                "_id");
    }

    /**
     * Empties the cached news feed (table newsnew).
     */
    public static void clearCachedNews(ContentResolver contentResolver) {
        contentResolver.delete(BookmarksContract.NEWSNEW_URI, null, null);
    }

    /**
     * History and bookmarks whose url or title contains the pattern, one row per url, best
     * {@link UrlSuggestionItem#getNote() note} first. Columns: _id, URL_SUGGESTION_TITLE,
     * URL_SUGGESTION_URL, URL_SUGGESTION_TYPE (1 history, 2 bookmark). There is no other store
     * than this app's, so useWeave changes nothing.
     */
    public static Cursor getUrlSuggestions(Context context, String pattern, boolean useWeave) {
        ContentResolver contentResolver = context.getContentResolver();
        Map<String, UrlSuggestionItem> items = new LinkedHashMap<>();
        // The pattern is a bound argument, but % and _ typed into it still act as LIKE wildcards.
        String[] args = new String[]{"%" + pattern + "%", "%" + pattern + "%"};
        // History (type 1) is read before bookmarks (type 2). A later row for the same url
        // replaces the earlier one only when its note is strictly higher.
        for (int type = 1; type <= 2; type++) {
            Cursor cursor = contentResolver.query(type == 1 ? BookmarksContract.HISTORY_URI
                            : BookmarksContract.BOOKMARKS_URI, new String[]{"title", "url"},
                    "url LIKE ? OR title LIKE ?", args, null);
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                UrlSuggestionItem item = new UrlSuggestionItem(pattern, cursor.getString(0),
                        cursor.getString(1), type);
                // Rows are keyed by url. All rows with a null url share one key, so only one of
                // them survives.
                UrlSuggestionItem known = items.get(item.getUrl());
                if (known == null || known.getNote() < item.getNote()) {
                    items.put(item.getUrl(), item);
                }
            }
            cursor.close();
        }
        List<UrlSuggestionItem> ranked = new ArrayList<>(items.values());
        // Collections.sort is stable, so entries with equal notes keep the order in which they
        // were first seen.
        Collections.sort(ranked, new UrlSuggestionNoteComparator());
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "URL_SUGGESTION_TITLE",
                "URL_SUGGESTION_URL", "URL_SUGGESTION_TYPE"});
        // _id is just the row position 0, 1, 2…, which gives cursor adapters the _id column they
        // require.
        int id = 0;
        for (UrlSuggestionItem item : ranked) {
            result.addRow(new Object[]{id++, item.getTitle(), item.getUrl(), item.getType()});
        }
        return result;
    }

    /**
     * Empties the local (shown) channels when local is true, the list of all channels otherwise.
     */
    public static void clearChannels(ContentResolver contentResolver, boolean local) {
        contentResolver.delete(channelUri(local), null, null);
    }

    /**
     * Nothing here checks whether a channel with this channelid already exists.
     */
    public static void insertChannel(ContentResolver contentResolver, String name, String url,
                                     String channelid, boolean local) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("channelid", channelid);
        contentResolver.insert(channelUri(local), values);
    }

    private static Uri channelUri(boolean local) {
        return local ? BookmarksContract.CHANNEL_LOCAL_URI : BookmarksContract.CHANNEL_ALL_URI;
    }
}

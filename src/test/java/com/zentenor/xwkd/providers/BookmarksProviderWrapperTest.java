/*
 * Tests the BookmarksProviderWrapper helpers, and the tasks that write through them, against the
 * real provider. DownloadTask records visits and NewsCacheTask fills the feed cache, both run
 * synchronously through run(). Each test builds its own rows and reads them back as history,
 * suggestions, bookmarks, cached news or channels. This checks the wrapper's rules for merging,
 * trimming, ordering and clearing.
 */
package com.zentenor.xwkd.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentenor.xwkd.tasks.DownloadTask;
import com.zentenor.xwkd.tasks.NewsCacheTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksProviderWrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = context.getContentResolver();

    /**
     * Visit count and title of the history rows for one exact URL.
     */
    private Cursor history(String url) {
        return cr.query(BookmarksContract.HISTORY_URI, new String[]{"visits", "title"}, "url = ?",
                new String[]{url}, null);
    }

    private void oldHistory(String url, int daysAgo) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        // Dates are epoch milliseconds; 100 days is 8,640,000,000 ms, past the int range, which is
        // why 24L makes the product long.
        v.put("date", System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000);
        cr.insert(BookmarksContract.HISTORY_URI, v);
    }

    @Test
    public void aSecondVisitOfAUrlCountsOnTheSameHistoryRow() {
        // The first visit arrives as a transcoding URL carrying the real address in its u
        // parameter. The test expects it to be unwrapped and land on the same row as the plain
        // URL.
        new DownloadTask(context, "First", "http://www.google.com/gwt/x?u=http://a.example/", null).run();
        new DownloadTask(context, "Second", "http://a.example/", null).run();
        Cursor c = history("http://a.example/");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // One row with visits 2 and the later title, so a revisit bumps the count and overwrites
        // the title.
        assertEquals(2, c.getInt(0));
        assertEquals("Second", c.getString(1));
        c.close();
    }

    @Test
    public void aVisitTrimsOldHistoryButKeepsBookmarkedPages() {
        // The rows at 100 days are expected to go and the one at 10 days to stay, so the cut-off
        // lies between them.
        oldHistory("http://old.example/", 100);
        oldHistory("http://kept.example/", 100);
        oldHistory("http://recent.example/", 10);
        // Bookmarking this URL is what keeps its equally old history row from being trimmed.
        BookmarksProviderWrapper.insert(cr, -1L, "Kept", "http://kept.example/", true);
        // The trim happens as part of recording this visit; nothing else triggers it here.
        new DownloadTask(context, "Now", "http://now.example/", null).run();

        Cursor c = BookmarksProviderWrapper.getHistoryCursor(cr);
        String urls = "";
        while (c.moveToNext()) {
            urls += c.getString(c.getColumnIndexOrThrow("url")) + " ";
        }
        c.close();
        // Newest first: the new visit, the 10-day row, then the kept 100-day row; old.example is
        // gone.
        assertEquals("http://now.example/ http://recent.example/ http://kept.example/ ", urls);
    }

    @Test
    public void suggestionsForATypedPrefixComeBestFirstOncePerUrl() {
        new DownloadTask(context, "Feed", "http://news.example/", null).run();
        new DownloadTask(context, "Home", "https://www.example.com/", null).run();
        new DownloadTask(context, "Unrelated", "http://other.test/", null).run();
        // Home is both visited and bookmarked, so the suggestions must still list its URL only
        // once.
        BookmarksProviderWrapper.insert(cr, -1L, "Example notes", "http://notes.test/", true);
        BookmarksProviderWrapper.insert(cr, -1L, "Home", "https://www.example.com/", true);

        // Exa matches Example notes by title, and example.com and news.example by URL, regardless
        // of case; other.test matches neither.
        Cursor c = BookmarksProviderWrapper.getUrlSuggestions(context, "Exa", false);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getString(c.getColumnIndexOrThrow("URL_SUGGESTION_URL")) + " "
                    + c.getInt(c.getColumnIndexOrThrow("URL_SUGGESTION_TYPE")) + "|";
        }
        c.close();
        // Type 2 rows (bookmarked) come before type 1 rows (history only), and example.com,
        // present in both, appears once as type 2.
        assertEquals("https://www.example.com/ 2|http://notes.test/ 2|http://news.example/ 1|", rows);
    }

    @Test
    public void aBookmarkIsAddedOncePerUrlAndDeletedByUrl() {
        BookmarksProviderWrapper.insert(cr, -1L, "Old", "http://b.example/", true);
        // A second insert with the same URL and id -1 updates the existing bookmark instead of
        // adding another.
        BookmarksProviderWrapper.insert(cr, -1L, "New", "http://b.example/", true);
        Cursor c = BookmarksProviderWrapper.getAllBookmarks(cr, 0);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        // The single surviving row carries the newer title.
        assertEquals("New", BookmarksProviderWrapper.getBookmarkById(cr, id).getTitle());

        BookmarksProviderWrapper.deleteBookmarkByUrl(cr, "http://b.example/");
        // getBookmarkById gives null once its row has been deleted by URL.
        assertNull(BookmarksProviderWrapper.getBookmarkById(cr, id));
    }

    @Test
    public void aCachedFeedItemReadsBackUntilTheCacheIsCleared() {
        // The arguments land in the newsnew columns read back below: source Agency, ctype "0",
        // dtype 3, imgtype 1 and the image names.
        new NewsCacheTask(context, "T", "http://n.example/1", "Agency", "0", 3, 1, "2024-01-02",
                "i1", "i2", null).run();
        Cursor c = BookmarksProviderWrapper.getCachedNews(cr);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Agency", c.getString(c.getColumnIndex("source")));
        assertEquals(3, c.getInt(c.getColumnIndex("dtype")));
        assertEquals(1, c.getInt(c.getColumnIndex("imgtype")));
        assertEquals("0", c.getString(c.getColumnIndex("ctype")));
        assertEquals("i2", c.getString(c.getColumnIndex("img2")));
        c.close();

        // Clearing removes every cached row, so the cursor comes back empty.
        BookmarksProviderWrapper.clearCachedNews(cr);
        c = BookmarksProviderWrapper.getCachedNews(cr);
        assertEquals(0, c.getCount());
        c.close();
    }

    /**
     * One channel table ordered by _id, so in insertion order, as name,url,channelid; per row.
     */
    private String channels(boolean local) {
        Cursor c = cr.query(local ? BookmarksContract.CHANNEL_LOCAL_URI : BookmarksContract.CHANNEL_ALL_URI,
                new String[]{"name", "url", "channelid"}, null, null, "_id");
        String s = "";
        while (c.moveToNext()) {
            s += c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + ";";
        }
        c.close();
        return s;
    }

    @Test
    public void clearingTheLocalChannelsReplacesThemAndLeavesAllChannels() {
        BookmarksProviderWrapper.insertChannel(cr, "Sport", "http://s.example/", "1001", true);
        // The same channel goes into both tables: true picks the local table, false the
        // all-channels table.
        BookmarksProviderWrapper.insertChannel(cr, "Sport", "http://s.example/", "1001", false);
        // Only the local table is emptied; the all-channels Sport row must survive.
        BookmarksProviderWrapper.clearChannels(cr, true);
        BookmarksProviderWrapper.insertChannel(cr, "Tech", "http://t.example/", "1002", true);
        assertEquals("Tech,http://t.example/,1002;", channels(true));
        assertEquals("Sport,http://s.example/,1001;", channels(false));
    }
}

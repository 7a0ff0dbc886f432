/*
 * Exercises BookmarksContentProvider only through the ContentResolver. Each table goes through
 * insert, query, update and delete, and a database left at schema version 2 is upgraded when the
 * provider is set up. An unknown path is refused. The roundTrip helper is shared by the first two
 * tests and deletes its row at the end, leaving the table as it found it.
 */
package com.zentenor.xwkd.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksContentProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private void roundTrip(Uri table, String column, String value, String changed) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        Uri row = cr.insert(table, v);
        // The returned URI must be the table URI with the new row id appended, for example the
        // table URI plus /5 when the new id is 5.
        assertEquals(table + "/" + ContentUris.parseId(row), row.toString());

        // Selecting by the inserted value must find exactly one row, so no other row may already
        // hold that value.
        Cursor c = cr.query(table, new String[]{"_id", column}, column + " = ?", new String[]{value}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(ContentUris.parseId(row), c.getLong(0));
        c.close();

        v.put(column, changed);
        // Exactly one row must change; the delete by the changed value then proves the update was
        // stored.
        assertEquals(1, cr.update(table, v, column + " = ?", new String[]{value}));
        assertEquals(1, cr.delete(table, column + " = ?", new String[]{changed}));
        // A second delete finding 0 rows shows the first really removed the row and left no copy.
        assertEquals(0, cr.delete(table, column + " = ?", new String[]{changed}));
    }

    @Test
    public void eachTableStoresUpdatesAndDeletesThroughTheResolver() {
        roundTrip(BookmarksContract.BOOKMARKS_URI, "url", "http://a.example/", "http://b.example/");
        roundTrip(BookmarksContract.HISTORY_URI, "url", "http://h.example/", "http://i.example/");
        roundTrip(BookmarksContract.NEWSNEW_URI, "source", "feed", "cache");
        roundTrip(BookmarksContract.CHANNEL_LOCAL_URI, "channelid", "1021", "1033");
        assertEquals("content://com.zentenor.xwkd.provider.Bookmaks/channellocal",
                BookmarksContract.CHANNEL_LOCAL_URI.toString());
    }

    @Test
    public void aVersion2DatabaseGetsTheTablesTheAppReadsAndKeepsItsNews() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first makes openOrCreateDatabase build a fresh file instead of reusing one the
        // provider created in an earlier test.
        context.deleteDatabase("bookmarks.db");
        SQLiteDatabase db = context.openOrCreateDatabase("bookmarks.db", Context.MODE_PRIVATE, null);
        // Only newsnew is created, in a shape without ctype or imgtype, so the provider has to add
        // those columns and the other tables itself.
        db.execSQL("CREATE TABLE newsnew (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
                + "visits INTEGER, created LONG, bookmark INTEGER, source TEXT, dtype INTEGER, date TEXT, "
                + "img1 TEXT, img2 TEXT, img3 TEXT)");
        ContentValues news = new ContentValues();
        news.put("title", "Kept");
        db.insert("newsnew", null, news);
        // The stored version 2 is what makes the provider see an older schema when it opens the
        // file.
        db.setVersion(2);
        db.close();
        // Registered only after the file is closed, so the provider opens the prepared database.
        Robolectric.setupContentProvider(BookmarksContentProvider.class);

        // Naming ctype and imgtype fails if the upgrade did not add them, and the single row
        // proves the old news row survived it.
        Cursor c = cr.query(BookmarksContract.NEWSNEW_URI, new String[]{"title", "ctype", "imgtype"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Kept", c.getString(0));
        c.close();
        // The new columns and the tables the upgrade created must also accept writes, not just
        // reads.
        roundTrip(BookmarksContract.NEWSNEW_URI, "ctype", "0", "1");
        roundTrip(BookmarksContract.HISTORY_URI, "url", "http://h.example/", "http://i.example/");
        roundTrip(BookmarksContract.CHANNEL_ALL_URI, "channelid", "1021", "1033");
    }

    /**
     * Passes only if the resolver call throws IllegalArgumentException for a path the provider
     * does not match.
     */
    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTableIsRefused() {
        cr.query(Uri.parse("content://" + BookmarksContentProvider.AUTHORITY + "/nosuch"), null, null, null, null);
    }
}

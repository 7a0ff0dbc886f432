package com.zentenor.xwkd.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksContentProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private void roundTrip(Uri table, String column, String value, String changed) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        Uri row = cr.insert(table, v);
        assertEquals(table + "/" + ContentUris.parseId(row), row.toString());

        Cursor c = cr.query(table, new String[]{"_id", column}, column + " = ?", new String[]{value}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(ContentUris.parseId(row), c.getLong(0));
        c.close();

        v.put(column, changed);
        assertEquals(1, cr.update(table, v, column + " = ?", new String[]{value}));
        assertEquals(1, cr.delete(table, column + " = ?", new String[]{changed}));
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

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTableIsRefused() {
        cr.query(Uri.parse("content://" + BookmarksContentProvider.AUTHORITY + "/nosuch"), null, null, null, null);
    }
}

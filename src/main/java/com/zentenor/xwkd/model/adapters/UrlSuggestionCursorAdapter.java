/*
 * Binds suggestion rows like SimpleCursorAdapter, but colours the first case-insensitive match of
 * searchText in each bound string; setSearchText affects rows bound afterwards.
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Rows of the address bar's suggestions (title and url of history and bookmarks), with the typed
 * text marked in each.
 */
public class UrlSuggestionCursorAdapter extends SimpleCursorAdapter {

    private String searchText;

    public UrlSuggestionCursorAdapter(Context context, Handler handler, int layout, Cursor cursor, String[] from, int[] to, String searchText) {
        super(context, layout, cursor, from, to, 0);
        this.searchText = searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public void setViewText(TextView v, String text) {
        // Null text or a null or empty searchText yields -1, so the plain text is set; otherwise
        // both are lower-cased, so "News Home" with "home" gives start 5.
        int start = text == null || searchText == null || searchText.isEmpty() ? -1 : text.toLowerCase().indexOf(searchText.toLowerCase());
        if (start < 0) {
            super.setViewText(v, text);
            return;
        }
        SpannableString marked = new SpannableString(text);
        // That example spans characters 5 to 8, the original-case "Home".
        marked.setSpan(new ForegroundColorSpan(0xFF5280FC), start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(marked);
    }
}

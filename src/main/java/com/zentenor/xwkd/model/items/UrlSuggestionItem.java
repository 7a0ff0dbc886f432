package com.zentenor.xwkd.model.items;

import java.util.Locale;

/**
 * A history entry or bookmark offered for the text typed in the address bar.
 */
public class UrlSuggestionItem {
    private String pattern;
    private String title;
    private String url;
    private int type;

    /**
     * @param type 1 for history, 2 for a bookmark
     */
    public UrlSuggestionItem(String pattern, String title, String url, int type) {
        // Lower-cased once here with Locale.ROOT, so getNote compares without regard to case and
        // no locale-specific letter mapping applies. A null pattern throws here.
        this.pattern = pattern.toLowerCase(Locale.ROOT);
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * How well this entry fits the typed text: 3 when the address (without scheme and "www.")
     * starts with it, 2 when the title does, 1 otherwise; a bookmark gets half a point more.
     */
    public float getNote() {
        String address = url == null ? "" : url.toLowerCase(Locale.ROOT).replaceFirst("^[a-z]+://", "");
        if (address.startsWith("www.")) {
            address = address.substring(4);
        }
        float note;
        if (address.startsWith(pattern)) {
            note = 3;
        } else if (title != null && title.toLowerCase(Locale.ROOT).startsWith(pattern)) {
            note = 2;
        } else {
            note = 1;
        }
        // A bookmark thus outranks a history entry of the same rank, 3.5 against 3.
        return type == 2 ? note + 0.5f : note;
    }
}

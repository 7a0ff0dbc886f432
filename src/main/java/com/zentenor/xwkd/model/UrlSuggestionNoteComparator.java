/*
 * Sorts UrlSuggestionItem objects by their Float note, highest first; compare casts both raw
 * arguments and hands them to compareNotes.
 */
package com.zentenor.xwkd.model;

import com.zentenor.xwkd.model.items.UrlSuggestionItem;

import java.util.Comparator;

/**
 * 网址建议按分值降序排序
 */
public class UrlSuggestionNoteComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        UrlSuggestionItem first = (UrlSuggestionItem) o1;
        UrlSuggestionItem second = (UrlSuggestionItem) o2;
        return compareNotes(first, second);
    }

    public int compareNotes(UrlSuggestionItem s1, UrlSuggestionItem s2) {
        Float note1 = s1.getNote();
        Float note2 = s2.getNote();
        // Swapping the operands reverses Float order: notes 0.9 and 0.4 give a negative result, so
        // 0.9 sorts first.
        return note2.compareTo(note1);
    }
}

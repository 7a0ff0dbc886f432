package com.zentenor.xwkd.callback;

/**
 * Notified when an item id is selected or removed.
 */
public interface IndexListener {
    void onSelected(int id);

    void onRemoved(int id);
}

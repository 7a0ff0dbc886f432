package com.zentenor.xwkd.model.adapters;

import android.widget.BaseAdapter;

/**
 * The tool menu's grid adapter; each host has its flavour: {@link ToolbarAdapter} for SparrowActivity and
 * {@link BottomToolAdapter} for NewsActivity.
 */
public abstract class ToolGridAdapter extends BaseAdapter {

  /**
   * Rebuilds the grid items from the current preferences.
   */
  public abstract void loadItems();
}

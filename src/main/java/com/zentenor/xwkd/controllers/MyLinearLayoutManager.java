package com.zentenor.xwkd.controllers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The vertical list layout of the recommend feed.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        // The single-argument constructor gives a vertical, non-reversed layout.
        super(context);
    }
}

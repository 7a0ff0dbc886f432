/*
 * A RecyclerView whose touch interception can be turned off through setScrollable.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView 来对item进行处理的时候。需要定义列表是否可以滑动。
 * 重写 onInterceptTouchEvent 函数，时间处理
 */

public class MyRecyclerView extends RecyclerView {

    /**
     * Defaults to true, so the list behaves like a plain RecyclerView until told otherwise.
     */
    private boolean scrollable = true;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollable(boolean scrollable) { this.scrollable = scrollable; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only interception is switched; onTouchEvent is not overridden, so events that children
        // do not consume may still reach the list itself.
        if (scrollable) {
            return super.onInterceptTouchEvent(e);
        } else {
            // Don't intercept any touch event of this view, so RecyclerView
            // can't scroll
            return false;
        }
    }

    public boolean isScrollable() { return scrollable; }
}

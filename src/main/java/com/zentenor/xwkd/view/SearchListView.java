/*
 * ListView that measures the full height of its content so it can sit inside a scrolling parent.
 * It also notifies an optional listener on every touch move.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SearchListView extends ListView {

    private ScrollChangeListener listener;

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the list measure all of its rows. The shift
        // keeps the size within the 30 bits a MeasureSpec leaves beside its two mode bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener fires on every move event of a gesture, not once per gesture. The event is
        // still passed to super, so scrolling still happens.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && listener != null) {
            listener.onScrollChange();
        }
        return super.onTouchEvent(ev);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChange();
    }
}

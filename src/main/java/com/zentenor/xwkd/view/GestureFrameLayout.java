/*
 * A frame layout that reports single and double taps to an optional listener by passing each touch
 * event to a GestureDetector before the normal FrameLayout handling.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * @describe FrameLayout带双击和单击事件
 */
public class GestureFrameLayout extends FrameLayout {

    private GestureDetector gestureDetector;
    private TapListener tapListener;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        // Being clickable makes the inherited onTouchEvent claim the down event, so the rest of
        // the gesture keeps arriving and the detector can see double taps.
        this.setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Null is allowed and mutes both callbacks.
     */
    public void setDoubleSingleClickListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface TapListener {
        void onDoubleTap(MotionEvent e);

        void onSingleTapConfirmed(MotionEvent e);
    }

    private final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (tapListener != null)
                tapListener.onDoubleTap(e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector has ruled out a second tap, so a double tap never also
            // reports a single tap.
            if (tapListener != null)
                tapListener.onSingleTapConfirmed(e);
            return super.onSingleTapConfirmed(e);
        }
    }
}

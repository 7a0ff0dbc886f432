/*
 * A ViewPager whose touch dispatch can be switched off from outside: while the flag is set every
 * touch event is consumed without reaching the pager or its pages, and otherwise an
 * IllegalArgumentException from normal dispatch is printed instead of propagating.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class BodyViewPager extends ViewPager {

    /**
     * Stays set until resetStopDispatch or setStopDispatchTouchEvent(false) clears it.
     */
    private boolean stopDispatchTouchEvent = false;

    private String logTag = "myevent";

    public BodyViewPager(Context context) {
        super(context);
    }

    public BodyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopDispatchTouchEvent(boolean stopDispatchTouchEvent) {
        this.stopDispatchTouchEvent = stopDispatchTouchEvent;
    }

    public void resetStopDispatch() {
        stopDispatchTouchEvent = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(logTag, "dispatchTouchEvent: view pager dispatch ");
        if (this.stopDispatchTouchEvent) {
            return true;
        } else {
            // Left at false, meaning not handled, when super throws.
            boolean isDispatched = false;
            try {
                isDispatched = super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return isDispatched;
        }
    }

}

/*
 * Contract for views that scroll to a target programmatically and report scrolling through an
 * ObjectFilter.
 */
package com.zentenor.xwkd.view;

public interface ScrollableView {

    void smoothScrollTo(float target, boolean animated);

    void setOnScrollListener(ObjectFilter onScrollListener);

    boolean isScrolling();

    void setStateY(int state);
}

/*
 * Shows a horizontally scrolling row of text tabs, one per title of the attached ViewPager's
 * adapter, and keeps it in step with the pager both ways. setViewPager registers a page-change
 * listener and builds the tabs. A tab's click sets the pager's page, and the pager's
 * onPageSelected then stores the position, restyles every tab and scrolls the selected one to the
 * centre. updateTabStyles applies the text, colour, padding and zoom fields to the TextViews, and
 * onDraw paints the indicator, underline and dividers from the same state. setViewPager must come
 * before notifyDataSetChanged, which reads the pager's adapter.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The channel tab strip above the body pager: one text tab per page title, the selected one in its
 * own colour (and zoomed while fading is on); a tap selects the page. Touches can be switched off.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab TextViews in adapter order, so a child's index equals its page position;
     * updateTabStyles, onDraw and the centring scroll all rely on that.
     */
    private final LinearLayout tabsContainer;
    /**
     * One Paint reused by onDraw, first in the selected text colour for the indicator and then in
     * the divider colour for the underline and dividers.
     */
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Page index of the selected tab, taken from the pager in setViewPager and on each page
     * selection; an index with no tab just leaves every tab unselected.
     */
    private int currentPosition;
    private boolean shouldExpand;
    private boolean fadeEnabled;
    /**
     * When true, dispatchTouchEvent swallows every touch.
     */
    private boolean stopDispatch;
    /**
     * Extra scale added to the selected tab while fading is on: 0.2 draws it at 1.2 times its
     * size.
     */
    private float zoomMax;
    /**
     * Black at alpha 0x1A out of 0xFF, used for the underline and the dividers.
     */
    private int dividerColor = 0x1A000000;
    /**
     * This and the two heights below are kept in pixels; their setters convert from dp.
     */
    private int dividerPaddingTopBottom;
    private int underlineHeight;
    private int indicatorHeight;
    /**
     * In sp, applied to every tab on each restyle.
     */
    private int textSize = 14;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    /**
     * In dp, converted to pixels on each restyle.
     */
    private int tabPaddingLeftRight = 12;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container stretch to the strip's full width when the tabs are narrower,
        // which weighted tabs (shouldExpand) need in order to share the width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
        // would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab in the strip: a tab at left 500 and width 100 in a 400-wide
                    // strip scrolls to 500 - (400 - 100) / 2 = 350; HorizontalScrollView clamps
                    // targets past either end.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Starts from the page already showing, for which no onPageSelected arrives.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Clears the old tabs first, so calling this again after the adapter changes does not
        // duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of the index for the click listener below.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand each tab gets width 0 and weight 1, so the tabs share the strip
            // equally; otherwise each wraps its text and the strip scrolls. setShouldExpand only
            // sets the field, so it has to come before the tabs are built.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // New tabs keep default text styling until this runs.
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            tab.setPadding(dp(tabPaddingLeftRight), 0, dp(tabPaddingLeftRight), 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
            // Zoom applies only to the selected tab and only while fading is on; every other tab
            // is reset to 1, which undoes the zoom of the tab that was selected before.
            float scale = selected && fadeEnabled ? 1 + zoomMax : 1;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
        // Repaints so that the indicator moves under the new selection.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(selectedTextColor);
        // getChildAt gives null when the position has no tab, for example before the tabs are
        // built, and the indicator is then skipped.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null && indicatorHeight > 0) {
            canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        }
        // The underline and the dividers share the divider colour.
        paint.setColor(dividerColor);
        if (underlineHeight > 0) {
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        // Stops one short of the last tab, so dividers fall only between tabs: three tabs draw two
        // lines, at the right edges of the first two.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPaddingTopBottom, tab.getRight(), height - dividerPaddingTopBottom, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While switched off every touch is consumed, so neither a tab nor the strip reacts.
        return stopDispatch || super.dispatchTouchEvent(ev);
    }

    private int dp(int value) {
        // Scales by the display density and truncates: 12 dp at density 2.0 gives 24 px, and at
        // 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Scrolls the strip back to its first tab.
     */
    public void resetPosition() {
        // Jumps there without animation, unlike the centring after a page change.
        scrollTo(0, 0);
    }

    public void setStopDispatch(boolean stopDispatch) {
        this.stopDispatch = stopDispatch;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerPaddingTopBottom(int dividerPaddingTopBottom) {
        // Kept in pixels and used as the gap above and below each divider line.
        this.dividerPaddingTopBottom = dp(dividerPaddingTopBottom);
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = dp(underlineHeight);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = dp(indicatorHeight);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Each styling setter restyles the existing tabs at once, so it can be called after the
        // tabs are built.
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        updateTabStyles();
    }

    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
        updateTabStyles();
    }
}

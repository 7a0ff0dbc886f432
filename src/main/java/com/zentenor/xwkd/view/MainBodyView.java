/*
 * A plain RelativeLayout that adds only a holder for a HomeTabView reference, set through
 * setTabView and read by none of its own methods.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainBodyView extends RelativeLayout {

    private HomeTabView tabView;

    public MainBodyView(Context context) {
        this(context, null);
    }

    public MainBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabView(HomeTabView tabView) {
        this.tabView = tabView;
    }

}

/*
 * A bottom toolbar that inflates its button row, wires each button to the hosting
 * SparrowActivity's browser view or slide panel, and lets callers enable or grey out the back and
 * forward buttons as navigation state changes. The back and forward buttons start disabled, so
 * they stay inert until updatePreviousButton or updateNextButton is called with true. A flag set
 * through setStopDispatch makes the whole bar swallow touches.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;

public class BottomBarView extends RelativeLayout {

    private LinearLayout mBottomBarLayout;
    private ImageButton mPreviousBtn;
    private ImageButton mNextBtn;
    private ImageButton mToolMenuBtn;
    private ImageButton mReturnHomeTabBtn;

    /**
     * Taken from the constructor's Context, so the bar can only be created inside a
     * SparrowActivity; any other Context makes the cast in initView throw ClassCastException.
     */
    private SparrowActivity sparrowActivity;

    private boolean stopDispatch = false;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.sparrowActivity = (SparrowActivity) context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout attributes on the layout's root are dropped and
        // addView gives it default params.
        View view = mInflater.inflate(R.layout.bottombar_layout, null);

        addView(view);

        mBottomBarLayout = (LinearLayout)view.findViewById(R.id.BottomBarLayout);
        mPreviousBtn = (ImageButton)view.findViewById(R.id.PreviousBtn);
        mPreviousBtn.setEnabled(false);
        mNextBtn = (ImageButton)view.findViewById(R.id.NextBtn);
        mNextBtn.setEnabled(false);
        mToolMenuBtn = (ImageButton)view.findViewById(R.id.ToolMenuBtn);
        mReturnHomeTabBtn = (ImageButton)view.findViewById(R.id.returnHomeTabBtn);

        // Runs after every findViewById above because each listener is attached to one of those
        // buttons.
        setupClickListeners(sparrowActivity);
    }

    /**
     * The listeners call activity.getBrowserView() and getSlidePanel() at click time, not once
     * here, so they act on whatever those return when tapped.
     */
    public void setupClickListeners(final SparrowActivity activity) {
        mPreviousBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getBrowserView().goBack();
            }
        });

        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getBrowserView().goForward();
            }
        });

        mReturnHomeTabBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getBrowserView().goHome();
            }
        });

        mToolMenuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are reloaded and the adapter notified before show, so the panel opens with
                // current data, anchored to the tool-menu button.
                activity.getSlidePanel().getAdapter().loadItems();
                activity.getSlidePanel().getAdapter().notifyDataSetChanged();
                activity.getSlidePanel().show(getmToolMenuBtn());
            }
        });

    }

    /**
     * Enabled state and icon change together: true gives the black arrow and accepts clicks, false
     * the grey arrow and ignores them. synchronized locks this view, the same lock
     * updateNextButton takes.
     */
    public synchronized void updatePreviousButton(boolean shouldEnableButton) {
        if (shouldEnableButton) {
            mPreviousBtn.setEnabled(true);
            mPreviousBtn.setImageResource(R.drawable.xw_return_left_black);
        } else {
            mPreviousBtn.setEnabled(false);
            mPreviousBtn.setImageResource(R.drawable.home_tab_left_grey);
        }
    }

    public synchronized void updateNextButton(boolean shouldEnableButton) {
        if(shouldEnableButton) {
            mNextBtn.setEnabled(true);
            mNextBtn.setImageResource(R.drawable.xw_return_right_black);
        } else {
            mNextBtn.setEnabled(false);
            mNextBtn.setImageResource(R.drawable.home_tab_right_grey);
        }
    }

    public void setStopDispatch(boolean stopDispatch) {
        this.stopDispatch = stopDispatch;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("scrolled", "dispatchTouchEvent: bar1 " + stopDispatch);
        // Returning true marks the event handled while no child button sees it.
        if (stopDispatch) {
            Log.i("scrolled", "dispatchTouchEvent: bar2 " + stopDispatch);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public LinearLayout getmBottomBarLayout() {
        return mBottomBarLayout;
    }

    public void setmBottomBarLayout(LinearLayout mBottomBarLayout) {
        this.mBottomBarLayout = mBottomBarLayout;
    }

    public ImageButton getmPreviousBtn() {
        return mPreviousBtn;
    }

    /**
     * Setters only replace the field; click listeners stay on the button found in initView, while
     * the update methods act on the new one.
     */
    public void setmPreviousBtn(ImageButton mPreviousBtn) {
        this.mPreviousBtn = mPreviousBtn;
    }

    public ImageButton getmNextBtn() {
        return mNextBtn;
    }

    public void setmNextBtn(ImageButton mNextBtn) {
        this.mNextBtn = mNextBtn;
    }

    public ImageButton getmToolMenuBtn() {
        return mToolMenuBtn;
    }

    public void setmToolMenuBtn(ImageButton mToolMenuBtn) {
        this.mToolMenuBtn = mToolMenuBtn;
    }

    public ImageButton getmReturnHomeTabBtn() {
        return mReturnHomeTabBtn;
    }

    public void setmReturnHomeTabBtn(ImageButton mReturnHomeTabBtn) {
        this.mReturnHomeTabBtn = mReturnHomeTabBtn;
    }
}

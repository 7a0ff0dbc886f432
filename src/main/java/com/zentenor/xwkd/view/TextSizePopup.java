/*
 * Shows a full-screen text size chooser with small, middle and big options, a cancel button and a
 * surrounding area. On each show it reads the index saved under "text_size" in
 * AppPrefs.getTextSizePrefs, defaulting to 0, highlights the matching option and starts an
 * animator loaded from resources on settingLayout. Taps on the size options only send codes 50, 51
 * or 52 to the handler; the popup stays open and neither the preference nor the highlight changes
 * here. Cancel and a tap on otherLayout dismiss, which also cancels the animator.
 */
package com.zentenor.xwkd.view;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.AppPrefs;

public class TextSizePopup implements View.OnClickListener{

    private TextView smallButton, middleButton, bigButton, cancelButton;
    private RelativeLayout otherLayout;
    private RelativeLayout settingLayout;
    private ObjectAnimator animator;
    private Handler handler;
    private View contentView;
    private PopupWindow popupWindow;


    /**
     * context has to be an Activity, because it is cast to one to get the layout inflater; any
     * other Context throws ClassCastException.
     */
    public TextSizePopup(Context context, Handler handler) {
        this.handler = handler;
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_text_size_setting, null);
        initViews();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Runs after initViews because the animator targets settingLayout, which initViews looks
        // up.
        initAnimator(context);
    }

    private void initViews() {

        smallButton = (TextView) contentView.findViewById(R.id.text_size_turn_small);
        middleButton = (TextView) contentView.findViewById(R.id.text_size_turn_middle);
        bigButton = (TextView) contentView.findViewById(R.id.text_size_turn_big);
        cancelButton = (TextView) contentView.findViewById(R.id.text_setting_cancel);

        otherLayout = (RelativeLayout) contentView.findViewById(R.id.text_size_other);
        settingLayout = (RelativeLayout) contentView.findViewById(R.id.text_size_setting_tl);


        smallButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    private void initAnimator(Context context) {
        animator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.text_size_setting_animator);
        animator.setTarget(settingLayout);

    }

    private void startAnimation() {
        // The running check keeps a repeated show from restarting the animation midway.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            // cancel stops the animation where it is, leaving the animated property of
            // settingLayout at its current value.
            animator.cancel();
        }
    }

    public void show(View view, Context context) {
        SharedPreferences preferences = AppPrefs.getTextSizePrefs(context);
        // When nothing is saved the index is 0, which updateSelection shows as middle.
        int index = preferences.getInt("text_size", 0);
        updateSelection(context, index);
        // 显示
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown as a drop-down anchored to view with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_menu_alpha_anim_style);
        startAnimation();
        // update applies the background and animation style set after the window was shown.
        popupWindow.update();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            stopAnimation();
            popupWindow.dismiss();
        }
    }

    /**
     * 高亮当前字号：-1 小，1 大，其余为中
     */
    public void updateSelection(Context context, int index) {
        // The selected option gets the select background and #00a0e9 text, the other two the
        // un-select background and #b6b6b6. Example: index -1 highlights small, while 0, 2 or any
        // other value falls to the else branch and highlights middle. This is public so a caller
        // can refresh the highlight after a size message, since onClick does not do it.
        if (index == -1) {
            smallButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_select_bg));
            smallButton.setTextColor(Color.parseColor("#00a0e9"));
            middleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_un_select_bg));
            middleButton.setTextColor(Color.parseColor("#b6b6b6"));
            bigButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_un_select_bg));
            bigButton.setTextColor(Color.parseColor("#b6b6b6"));
        } else if (index == 1) {
            smallButton.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.text_size_turn_un_select_bg));
            smallButton.setTextColor(Color.parseColor("#b6b6b6"));
            middleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_un_select_bg));
            middleButton.setTextColor(Color.parseColor("#b6b6b6"));
            bigButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_select_bg));
            bigButton.setTextColor(Color.parseColor("#00a0e9"));
        } else {
            smallButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_un_select_bg));
            smallButton.setTextColor(Color.parseColor("#b6b6b6"));
            middleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_select_bg));
            middleButton.setTextColor(Color.parseColor("#00a0e9"));
            bigButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.text_size_turn_un_select_bg));
            bigButton.setTextColor(Color.parseColor("#b6b6b6"));
        }
    }

    @Override
    public void onClick(View v) {
        // 50, 51 and 52 are the what codes for small, middle and big; no constants name them, so
        // the handler must match these numbers.
        switch (v.getId()) {
            case R.id.text_size_turn_small:
                handler.sendEmptyMessage(50);
                break;
            case R.id.text_size_turn_middle:
                handler.sendEmptyMessage(51);
                break;
            case R.id.text_size_turn_big:
                handler.sendEmptyMessage(52);
                break;
            // Cancel and the surrounding layout both dismiss without sending any message.
            case R.id.text_setting_cancel:
                dismiss();
                break;
            case R.id.text_size_other:
                dismiss();
                break;
        }
    }
}

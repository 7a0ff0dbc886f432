/*
 * Full-screen guide overlay shown from the bottom of the screen. Tapping the share layout or
 * pressing the MENU key closes it. The constructor builds everything, and show, dismiss and
 * isShowing guard against showing twice or dismissing while hidden.
 */
package com.zentenor.xwkd.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;

public class GuideSharePopup {

    private View contentView;
    private PopupWindow popupWindow;
    private RelativeLayout shareLayout;

    public GuideSharePopup(Context context) {
        // The context is cast to Activity to get its layout inflater; passing any other Context
        // throws ClassCastException.
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_guide_share, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The view must be focusable in touch mode for the MENU-key listener to receive events.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        shareLayout = (RelativeLayout) contentView.findViewById(R.id.pop_guide_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View parent) {

        // The guard prevents calling showAtLocation again on a window that is already visible.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 70);
            popupWindow.update();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

}

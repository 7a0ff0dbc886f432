/*
 * Full-screen confirmation popup with two choices. The "end" view sends MSG_INTEGRAL_END to the
 * Handler given at construction and then closes. The other view only closes. show does nothing
 * while the popup is already visible, and dismiss does nothing while it is hidden.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentenor.xwkd.R;

public class EndTaskPopup {

    /**
     * The host Handler must match this value (10) in its message handling to react when the task
     * is ended.
     */
    public static final int MSG_INTEGRAL_END = 10;
    /**
     * 弹出菜单View
     */
    private View contentView;
    /**
     * 弹出菜单
     */
    private PopupWindow popupWindow;

    private TextView endView;

    private TextView endNotView;

    public EndTaskPopup(Context context, final Handler handler) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_end_task, null);
        // initViews runs before popupWindow exists. This works because the listeners only touch
        // popupWindow, through dismiss, when a click arrives after construction has finished.
        initViews(handler);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initViews(final Handler handler) {
        endNotView = (TextView) contentView.findViewById(R.id.integral_task_end_not);
        endNotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        endView = (TextView) contentView.findViewById(R.id.integral_task_end);
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_INTEGRAL_END);
                dismiss();
            }
        });
    }

    public void show(View parent) {

        // The isShowing check stops a second showAtLocation call on a window that is already
        // visible.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 70);
            popupWindow.update();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}

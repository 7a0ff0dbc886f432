/*
 * Shows a full-screen permission explanation popup in one of two layouts chosen by type: 0
 * inflates pop_permission and 1 inflates pop_permisson_usage. In the chosen layout, both the
 * background layout and the next image send MSG_PERMISSION_NEXT to the handler and then dismiss,
 * so a tap anywhere on the popup advances the caller's flow. A type other than 0 or 1 inflates no
 * layout and wires no listeners.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;

/**
 * 权限介绍popupwindow
 */
public class PermissionPopup {

    /**
     * The what code the handler receives for every tap; its value has to differ from other codes
     * the same handler reads.
     */
    public static final int MSG_PERMISSION_NEXT = 800;

    private View contentView;
    private PopupWindow popupWindow;

    private RelativeLayout parentLayout;
    private ImageView nextImage;

    private RelativeLayout parentLayoutUsage;
    private ImageView nextImageUsage;

    public PermissionPopup(Context context, final Handler handler, int type) {
        initView(context, handler, type);
    }

    /**
     * Inflation has to come before initViews, which looks up views in contentView, and before the
     * PopupWindow is built around it.
     */
    private void initView(Context context,final Handler handler, int type) {
        if (type == 0) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_permission, null);
        } else if (type == 1){
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_permisson_usage, null);
        }
        // type is passed on so initViews looks up only ids that belong to the layout just
        // inflated.
        initViews(handler, type);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initViews(final Handler handler, int type) {
        if (type == 0) {
            parentLayout = (RelativeLayout) contentView.findViewById(R.id.permission_pop_parent);
            nextImage = (ImageView) contentView.findViewById(R.id.permission_pop_next);
            // The background and the next image act the same, so the user can tap either to move
            // on.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_PERMISSION_NEXT);
                    dismiss();
                }
            });
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_PERMISSION_NEXT);
                    dismiss();
                }
            });
        } else if (type == 1) {
            // Same wiring as type 0, using the ids of the usage layout.
            parentLayoutUsage = (RelativeLayout) contentView.findViewById(R.id.permission_pop_parent_usage);
            nextImageUsage = (ImageView) contentView.findViewById(R.id.permission_pop_next_usage);
            parentLayoutUsage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_PERMISSION_NEXT);
                    dismiss();
                }
            });
            nextImageUsage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(MSG_PERMISSION_NEXT);
                    dismiss();
                }
            });
        }
    }

    public void show(View view) {
        // Calls while already showing are ignored; the position is the bottom of the screen with a
        // 70-pixel vertical offset.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 70);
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

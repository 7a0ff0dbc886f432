/*
 * Full-screen popup shown near the bottom of the screen with OK, cancel and outer-area regions,
 * all routed through one onClick that switches on the view id. Cancel and the outer area close the
 * popup, and so does the MENU key. The window is built once in the constructor and reused by show.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zentenor.xwkd.R;

public class QrCodePopup implements View.OnClickListener {

    private Context context;
    private Handler handler;
    private RelativeLayout okLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout otherLayout;
    private View contentView;
    private PopupWindow popupWindow;

    public QrCodePopup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initViews();
    }

    private void initViews() {

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        contentView = mLayoutInflater.inflate(R.layout.pop_download_qr_code, null);
        okLayout = (RelativeLayout) contentView.findViewById(R.id.download_qr_code_ok);
        cancelLayout = (RelativeLayout) contentView.findViewById(R.id.download_qr_code_cancel);
        otherLayout = (RelativeLayout) contentView.findViewById(R.id.down_load_other_rl);
        okLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        // Because the window matches the parent size, the outer layout covers the screen and can
        // catch taps around the menu.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The view must be focusable in touch mode so the MENU-key listener receives events.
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
    }

    @Override
    public void onClick(View v) {

        // Ids not listed here fall through to default and leave the popup open.
        switch (v.getId()) {

            case R.id.download_qr_code_cancel:
                dismiss();
                break;

            case R.id.down_load_other_rl:
                dismiss();
                break;

            default:
                break;
        }
    }

    public void show(View parent) {

        // Unlike dismiss, show does not check isShowing; isShowing is public so callers can check
        // it first.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 70);
        popupWindow.update();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}

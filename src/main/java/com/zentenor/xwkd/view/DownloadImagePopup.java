/*
 * Shows a full-screen popup near the bottom of the screen that displays an image URL and offers
 * two actions, and reports the user's choice to the host's Handler as message codes. The
 * constructor inflates the layout and wires every listener once. After that, showWithUrl refreshes
 * the URL text and displays the same window each time. The shared onClick sends 47 for the
 * download action and 46 for the copy action, and each of these also closes the popup. A tap on
 * the outer parent layout, or the MENU key, only closes it.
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
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.NewsActivity;

public class DownloadImagePopup implements View.OnClickListener {

    private Context context;
    private Handler handler;
    private LayoutInflater inflater;
    private RelativeLayout parentLayout;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView urlText;
    private RelativeLayout copyUrlLayout;
    private RelativeLayout downloadOkLayout;
    private NewsActivity newsActivity;

    public DownloadImagePopup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        // The cast means the context must be a NewsActivity; any other Context throws
        // ClassCastException while the popup is being built.
        newsActivity = (NewsActivity) context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with a null root, so the PopupWindow created below decides the
        // window size rather than a parent view.
        contentView = inflater.inflate(R.layout.pop_menu_download_image, null);
        parentLayout = (RelativeLayout) contentView.findViewById(R.id.pop_menu_download_parent);
        urlText = (TextView) contentView.findViewById(R.id.download_image_url);
        copyUrlLayout = (RelativeLayout) contentView.findViewById(R.id.copy_image_url);
        downloadOkLayout = (RelativeLayout) contentView.findViewById(R.id.download_image_ok);
        parentLayout.setOnClickListener(this);
        copyUrlLayout.setOnClickListener(this);
        downloadOkLayout.setOnClickListener(this);

        // MATCH_PARENT for both sides, so the popup fills the window and the outer layout
        // catches taps outside the menu.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The content view has to be focusable in touch mode to receive key events; without this
        // the MENU-key listener below would never fire.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void showWithUrl(View parent, String url) {
        urlText.setText(url);
        // The same window is reused on each call, so only the URL text changes between showings.
        // It is anchored to the bottom and raised 70 pixels.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 70);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.download_image_ok:
                // The message goes out before dismiss, so the host's Handler must recognise code
                // 47 here and code 46 for copying. A code it does not handle is silently dropped.
                handler.sendEmptyMessage(47);
                dismiss();
                break;

            case R.id.copy_image_url:
                handler.sendEmptyMessage(46);
                dismiss();
                break;

            case R.id.pop_menu_download_parent:
                dismiss();
                break;

            default:
                break;
        }
    }
}

/*
 * Shows a strip of five buttons at the bottom of the screen and turns each tap into a handler
 * message: slash, dot, com, cn and net send MSG_SLASH through MSG_NET, codes 200 to 204. One
 * shared listener dispatches on the tapped view's id. The constructor creates that listener before
 * initViews attaches it to the buttons; swapping those two calls would attach null and the buttons
 * would send nothing. The strip fills the parent's width and takes its height from the
 * pop_text_helper_h dimension.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zentenor.xwkd.R;

public class TextHelperPopup {
    private View contentView;
    private PopupWindow popupWindow;

    /** 消息类型 */
    public final static int MSG_SLASH = 200;// 斜线
    public final static int MSG_DOT = 201;// 点
    public final static int MSG_COM = 202;// com
    public final static int MSG_CN = 203;// cn
    public final static int MSG_NET = 204;// net

    /** 5个按钮 */
    private Button slashButton, dotButton, comButton, cnButton, netButton;
    Handler handler;
    Context context;


    /**
     * 构造菜单及事件监听器
     *
     * @param context
     */
    public TextHelperPopup(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        contentView = LayoutInflater.from(context).inflate(R.layout.popmenu_texthelper, null);
        initClickListener();
        initViews();
    }

    /**
     * 按钮点击事件监听
     */
    private View.OnClickListener clickListener;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id not listed here falls through the switch and sends nothing.
                switch (v.getId()) {
                    // 斜线
                    case R.id.btn_xiexian:
                        handler.sendEmptyMessage(MSG_SLASH);
                        break;
                    // 点
                    case R.id.btn_dian:
                        handler.sendEmptyMessage(MSG_DOT);
                        break;
                    // com
                    case R.id.btn_com:
                        handler.sendEmptyMessage(MSG_COM);
                        break;
                    // cn
                    case R.id.btn_cn:
                        handler.sendEmptyMessage(MSG_CN);
                        break;
                    // net
                    case R.id.btn_net:
                        handler.sendEmptyMessage(MSG_NET);
                        break;
                }
            }
        };
    }

    /**
     * 初始化菜单内容及PopupWindow
     */
    private void initViews() {
        slashButton = (Button) contentView.findViewById(R.id.btn_xiexian);
        dotButton = (Button) contentView.findViewById(R.id.btn_dian);
        comButton = (Button) contentView.findViewById(R.id.btn_com);
        cnButton = (Button) contentView.findViewById(R.id.btn_cn);
        netButton = (Button) contentView.findViewById(R.id.btn_net);
        // getDimensionPixelSize gives whole pixels, the unit PopupWindow takes for its height.
        int h = context.getResources().getDimensionPixelSize(R.dimen.pop_text_helper_h);
        // 实例化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, h);
        // 菜单背景
        popupWindow.setBackgroundDrawable(null);
        // setFocusable is never called, so the popup stays non-focusable and the view beneath it
        // keeps input focus while the strip is shown.
        popupWindow.setAnimationStyle(R.style.pop_texthelper_anim_style);

        slashButton.setOnClickListener(clickListener);
        dotButton.setOnClickListener(clickListener);
        comButton.setOnClickListener(clickListener);
        cnButton.setOnClickListener(clickListener);
        netButton.setOnClickListener(clickListener);
    }


    /**
     * y raises the strip above the bottom edge by that many pixels; unlike the other popups there
     * is no isShowing guard here, so callers can use isShowing to avoid a second show.
     */
    public void show(View view , int y) {
        // 显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0,y);
        Log.i("TAG", "POPWINDOW===SHOW");
        popupWindow.update();
    }

    public void dismiss() {
        // popupWindow is built in the constructor, so it is non-null here even without the check
        // the other popups make.
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }


}

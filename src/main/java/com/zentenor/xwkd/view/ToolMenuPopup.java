/*
 * Builds the whole menu once in the constructor and reuses it. show refreshes the adapter,
 * displays the full-screen window and slides userLayout in; hide slides it out and dismisses the
 * window. Grid positions 0 to 2 have actions and other positions do nothing. The settings row
 * sends MSG_TOOL_SETTINGS, while the other area and the close button only hide the menu. The
 * private no-history toggle writes to the default SharedPreferences.
 */
package com.zentenor.xwkd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.MissionActivity;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.model.adapters.BottomToolAdapter;
import com.zentenor.xwkd.model.adapters.ToolGridAdapter;
import com.zentenor.xwkd.model.adapters.ToolbarAdapter;
import com.zentenor.xwkd.util.AppPrefs;

/**
 * Bottom tool menu with a five-column grid; item taps are sent to the handler as MSG_TOOL_* codes.
 * It serves both hosts, SparrowActivity and NewsActivity.
 */
public class ToolMenuPopup {

    public static final int MSG_TOOL_BOOKMARKS = 12;

    public static final int MSG_TOOL_REQUEST_PERMISSIONS = 14;

    public static final int MSG_TOOL_ADD_BOOKMARK = 16;

    public static final int MSG_TOOL_SETTINGS = 18;

    public static final int MSG_TOOL_EXTRA = 109;

    Handler handler;

    SharedPreferences preferences;
    /**
     * The editor is taken once from the user preferences when the popup is created.
     */
    final SharedPreferences.Editor editor;
    /**
     * 弹出菜单
     */
    private PopupWindow popupWindow;
    /**
     * 工具列表
     */
    private GridView toolGrid;
    /**
     * 菜单View
     */
    private View contentView;
    private ToolGridAdapter adapter;
    private RelativeLayout userLayout;
    private RelativeLayout otherLayout;
    private RelativeLayout closeLayout;
    private LinearLayout settingsLayout;
    private Activity activity;
    private View.OnClickListener toolClickListener;

    public ToolMenuPopup(Context context, Handler handler) {
        // The context must be an Activity (SparrowActivity or NewsActivity) or this cast throws.
        this.activity = (Activity) context;
        this.handler = handler;
        preferences = AppPrefs.getUserPrefs(activity);
        editor = preferences.edit();
        // The order matters. initMenu passes toolClickListener to setOnClickListener, so building
        // the listener afterwards would attach null listeners.
        initClickListener();
        initMenu();
    }

    private void initClickListener() {
        toolClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_tool_settings:
                        handler.sendEmptyMessage(MSG_TOOL_SETTINGS);
                        hide();
                        break;

                    case R.id.rl_menu_other:
                        hide();
                        break;

                    case R.id.rl_tool_close:
                        hide();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initMenu() {

        contentView = this.activity.getLayoutInflater().inflate(R.layout.popmenu_tool, null);
        userLayout = (RelativeLayout) contentView.findViewById(R.id.rl_menu_user);
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The screen is split into sixths. For a 1080-pixel width, gridWidth is 180, the grid is
        // 900 pixels wide and holds five 180-pixel columns, leaving one sixth for margins and the
        // rest of the row.
        int gridWidth = dm.widthPixels / 6;

        LinearLayout.LayoutParams gridParam = new LinearLayout.LayoutParams(5 * gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置GridView的左右缝隙
        gridParam.leftMargin = 10;
        gridParam.rightMargin = 10;
        // 设置内容分列数量
        toolGrid = (GridView) contentView.findViewById(R.id.tollGrid);
        toolGrid.setLayoutParams(gridParam);
        toolGrid.setColumnWidth(gridWidth);
        // NO_STRETCH keeps each column at exactly gridWidth instead of spreading the columns
        // across the grid's width.
        toolGrid.setStretchMode(GridView.NO_STRETCH);
        toolGrid.setNumColumns(5);
        // 设置列表内容和列表点击事件
        adapter = activity instanceof SparrowActivity ? new ToolbarAdapter(activity) : new BottomToolAdapter(activity);
        toolGrid.setAdapter(adapter);

        otherLayout = (RelativeLayout) contentView.findViewById(R.id.rl_menu_other);
        otherLayout.setOnClickListener(toolClickListener);
        closeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tool_close);
        closeLayout.setOnClickListener(toolClickListener);
        settingsLayout = (LinearLayout) contentView.findViewById(R.id.ll_tool_settings);
        settingsLayout.setOnClickListener(toolClickListener);
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences prefs;
                SharedPreferences.Editor editor;
                switch (position) {
                    case 0:
                        // In SparrowActivity item 0 does nothing on a native page, and the menu then stays open.
                        if (!(activity instanceof SparrowActivity)
                                || !((SparrowActivity) activity).getBrowserView().getCurrView().getViewId().equals("NATIVE_VIEW")) {
                            handler.sendEmptyMessage(MSG_TOOL_ADD_BOOKMARK);
                            hide();
                        }
                        break;
                    case 1:
                        handler.sendEmptyMessage(MSG_TOOL_BOOKMARKS);
                        hide();
                        break;
                    case 2:
                        // Flips "isNoHistory" in the default shared preferences, where an absent
                        // key counts as true, and shows a toast for the new mode. commit writes
                        // synchronously, so the value is saved before the grid reloads.
                        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        editor = prefs.edit();
                        if (prefs.getBoolean("isNoHistory", true)) {
                            editor.putBoolean("isNoHistory", false);
                            editor.commit();
                            Toast.makeText(activity, "已切换至无痕模式", Toast.LENGTH_SHORT).show();
                        } else {
                            editor.putBoolean("isNoHistory", true);
                            editor.commit();
                            Toast.makeText(activity, "已关闭无痕模式", Toast.LENGTH_SHORT).show();
                        }
                        // loadItems runs before notifyDataSetChanged so the grid redraws with the
                        // changed toggle state.
                        adapter.loadItems();
                        adapter.notifyDataSetChanged();
                        hide();
                        break;

                    default:
                        break;
                }
            }
        });

        // The view is made focusable in touch mode so the MENU-key listener can receive key
        // events.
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
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A non-null background lets the PopupWindow handle outside touches, together with
        // setOutsideTouchable, so a tap outside the menu can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_menu_alpha_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * Opens MissionActivity with the given action and check set to false, uses a fade transition,
     * and then hides the menu.
     */
    private void startMission(String action) {
        Intent intent = new Intent(activity, MissionActivity.class);
        intent.putExtra("check", false);
        intent.setAction(action);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        hide();
    }

    public ToolGridAdapter getAdapter() {
        return adapter;
    }

    public void show(View parent) {
        // Preferences are initialized before the adapter is notified, so the grid's redraw uses
        // current settings.
        AppPrefs.initPrefs(activity);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 70);
        popupWindow.update();
        Animation bottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        // userLayout is made visible again because hide leaves it GONE.
        userLayout.setVisibility(View.VISIBLE);
        userLayout.startAnimation(bottomInAnimation);
    }

    public void hide() {
        Animation bottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
        // clearAnimation stops a bottom_in animation that may still be running, so bottom_out
        // starts from a clean state.
        userLayout.clearAnimation();
        userLayout.startAnimation(bottomOutAnimation);
        userLayout.setVisibility(View.GONE);
        // The window is dismissed right after the out animation starts, and the layout is already
        // GONE.
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

}

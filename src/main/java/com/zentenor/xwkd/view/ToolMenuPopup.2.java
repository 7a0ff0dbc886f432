package com.zentenor.xwkd.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.model.adapters.ToolGridAdapter;
import com.zentenor.xwkd.util.AppPrefs;

/**
 * 底部弹出菜单
 */
public class ToolMenuPopup {

    public static final int MSG_TOOL_ITEM1 = 12;
    public static final int MSG_TOOL_ITEM2 = 14;
    public static final int MSG_TOOL_ITEM0 = 16;
    public static final int MSG_TOOL_SETTINGS = 18;
    public static final int MSG_TOOL_EXTRA = 109;
    private NewsActivity activity;
    private PopupWindow popupWindow;
    private View contentView;// 内容布局 即popupwindow布局
    private GridView toolGrid;
    private ToolGridAdapter adapter;
    private LinearLayout settingsLayout;// 系统设置按钮
    private RelativeLayout closeLayout, userLayout, otherLayout;

    SharedPreferences preferences;
    final SharedPreferences.Editor editor;
    Handler handler;

    /**
     * 构造菜单及事件监听器
     *
     * @param context
     */
    public ToolMenuPopup(Context context, Handler handler) {
        // The context must be a NewsActivity; any other Activity or a plain Context throws
        // ClassCastException here.
        this.activity = (NewsActivity) context;
        this.handler = handler;
        preferences = AppPrefs.getUserPrefs(activity);
        editor = preferences.edit();
        // The listener must exist before initMenu, which attaches it to the settings, close and
        // outside layouts; reversing these calls would attach null.
        initClickListener();
        initMenu();
    }

    /**
     * 按钮点击事件监听
     */
    private View.OnClickListener clickListener;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 设置
                    case R.id.ll_tool_settings:
                        handler.sendEmptyMessage(MSG_TOOL_SETTINGS);
                        hide();
                        break;
                    // 关闭
                    case R.id.rl_tool_close:
                    case R.id.rl_menu_other:
                        hide();
                        break;
                }
            }
        };
    }

    /**
     * 初始化菜单内容及PopupWindow
     */
    private void initMenu() {
        contentView = activity.getLayoutInflater().inflate(R.layout.popmenu_tool, null);
        userLayout = (RelativeLayout) contentView.findViewById(R.id.rl_menu_user);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // Each grid column is one sixth of the screen width and the grid takes five of them,
        // leaving one sixth for the settings button beside it. On a 1080 px screen a column is 180
        // px and the grid is 900 px.
        int itemWidth =metrics.widthPixels / 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * 5, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp, so they look smaller on dense screens.
        params.leftMargin = 10;
        params.rightMargin = 10;
        toolGrid = (GridView) contentView.findViewById(R.id.tollGrid);
        toolGrid.setLayoutParams(params);
        toolGrid.setColumnWidth(itemWidth);
        // NO_STRETCH keeps columns at exactly itemWidth so five columns fill the grid width set
        // above.
        toolGrid.setStretchMode(GridView.NO_STRETCH);
        toolGrid.setNumColumns(5);
        // 设置Adapter
        adapter = new ToolGridAdapter(activity);
        toolGrid.setAdapter(adapter);
        // 关闭箭头
        otherLayout = (RelativeLayout) contentView.findViewById(R.id.rl_menu_other);
        otherLayout.setOnClickListener(clickListener);
        // 关闭箭头
        closeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_tool_close);
        closeLayout.setOnClickListener(clickListener);
        // 系统设置按钮
        settingsLayout = (LinearLayout) contentView.findViewById(R.id.ll_tool_settings);
        settingsLayout.setOnClickListener(clickListener);

        // 菜单Item监听
        toolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond 2 fall through with no action, and the popup stays open.
                switch (position) {
                    case 0:
                        handler.sendEmptyMessage(MSG_TOOL_ITEM0);
                        hide();
                        break;
                    case 1:
                        handler.sendEmptyMessage(MSG_TOOL_ITEM1);
                        hide();
                        break;
                    case 2:
                        // 无痕模式
                        SharedPreferences preferencesLocal = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = preferencesLocal.edit();
                        // A missing key reads as true. Storing false is what turns the mode on, so
                        // "isNoHistory" is true when the mode is off.
                        boolean isNoHistory = preferencesLocal.getBoolean("isNoHistory", true);
                        if (isNoHistory) {
                            editor.putBoolean("isNoHistory", false);
                            editor.commit();
                            Toast.makeText(activity, "已切换至无痕模式", Toast.LENGTH_SHORT).show();
                        } else {
                            editor.putBoolean("isNoHistory", true);
                            editor.commit();
                            Toast.makeText(activity, "已关闭无痕模式", Toast.LENGTH_SHORT).show();
                        }
                        // The adapter is refreshed so the grid item shows the new mode before the
                        // popup closes.
                        adapter.refreshItems();
                        adapter.notifyDataSetChanged();

                        hide();
                        break;
                }

            }

        });
        // 设置菜单menu键监听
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

        // 实例化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 菜单背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindow_menu_alpha_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * 启动连续任务类的Activity
     */
    private void startMission(String action) {
        Intent intent = new Intent(activity, MissionActivity.class);
        intent.setAction(action);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        hide();
    }

    public ToolGridAdapter getAdapter() {
        return adapter;
    }

    public void show2(View view) {
        // Preferences are reloaded on every show so the grid reflects values changed elsewhere.
        AppPrefs.initPrefs(activity);
        // 显示
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 70);
        popupWindow.update();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        Log.i("test", System.currentTimeMillis() + "：end");
        //动画
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        // The panel is made visible before its slide-in animation starts; hide() reverses this.
        userLayout.setVisibility(View.VISIBLE);
        userLayout.startAnimation(anim);
    }

    public void hide() {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
        // Any running animation is cleared first so the slide-out starts from a fixed state.
        userLayout.clearAnimation();
        userLayout.startAnimation(anim);
        userLayout.setVisibility(View.GONE);
        // The popup is dismissed right away, so the slide-out animation may not be seen.
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        // Safe to call at any time; returns false before the window is created.
        return popupWindow != null && popupWindow.isShowing();
    }

}

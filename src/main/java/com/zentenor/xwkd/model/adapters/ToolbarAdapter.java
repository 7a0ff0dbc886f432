/*
 * Supplies the three labelled image buttons of the browser's tool grid, drawing on the hosting
 * SparrowActivity for preferences and the current browser view. The constructor sets up shared
 * preferences and the inflater, then calls loadItems, which fills parallel icon and label arrays.
 * getView then colours each label, graying out "添加书签" while the browser's current view has the id
 * "NATIVE_VIEW".
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.controllers.AppStateManager;
import com.zentenor.xwkd.util.AppPrefs;

public class ToolbarAdapter extends ToolGridAdapter {

  private LayoutInflater inflater;
  private int brightness;
  private int[] resId;
  private String[] resString;
  /**
   * The constructor casts its context to SparrowActivity, so any other context type throws
   * ClassCastException.
   */
  private SparrowActivity activity;

  public ToolbarAdapter(Context context) {
    activity = (SparrowActivity)context;
    AppPrefs.initPrefs(activity);
    AppStateManager.getInstance().setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
    inflater = LayoutInflater.from(activity);
    brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    loadItems();

  }

  @Override
  public int getCount() {
    return resId.length;
  }

  @Override
  public Object getItem(int position) {
    return resId[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Each call inflates a new row; convertView is replaced, not reused.
    convertView = inflater.inflate(R.layout.imagebutton, null);
    ImageView image = (ImageView)convertView.findViewById(R.id.imgbtn_img);
    TextView label = (TextView)convertView.findViewById(R.id.imgbtn_text);
    image.setBackgroundResource(resId[position]);
    label.setText(resString[position]);
    // The view id is checked each time a row is bound, so the gray state follows whichever view is
    // current when the grid draws.
    if(resString[position].equals("添加书签") && activity.getBrowserView().getCurrView().getViewId().equals("NATIVE_VIEW")) {
      label.setTextColor(Color.parseColor("#a7a7a7"));
    } else {
      if(resString[position].equals("无痕")) {
        label.setTextColor(Color.parseColor("#4e4e4e"));
      }else if(resString[position].equals("关闭无痕")){
        label.setTextColor(Color.parseColor("#3095EF"));
      }else{
        label.setTextColor(Color.parseColor("#4e4e4e"));
      }
    }
    return convertView;
  }

  /**
   * Builds parallel icon and label arrays; getCount takes its length from resId. The third label
   * comes from "isNoHistory", which counts as true when unset: "无痕" when true, "关闭无痕" when false.
   * Calling it again rebuilds both arrays from the current preference.
   */
  public void loadItems() {
    resId = new int[] { R.drawable.xw_tool_plus, R.drawable.xw_tool_collect, R.drawable.xw_tool_none };

    if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNoHistory", true)) {

      resId[2] = R.drawable.xw_tool_none;
    } else {
      resId[2] = R.drawable.xw_tool_none;
    }
    if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNoHistory", true)) {

      resString = new String[] { "添加书签", "书签/历史", "无痕" };
    } else {
      resString = new String[] { "添加书签", "书签/历史", "关闭无痕" };

    }
    if(activity.getBrowserView().getCurrView().getViewId().equals("NATIVE_VIEW")) {
      // 添加 书签

      resId[0] = R.drawable.xw_tool_plus;

    } else {

      resId[0] = R.drawable.xw_tool_plus;

    }

  }

}

/*
 * Supplies the three labelled image buttons of a bottom tool grid: add bookmark,
 * bookmarks/history, and a third whose icon and label depend on the "isNoHistory" preference. The
 * constructor prepares shared preferences and the inflater, then builds the item arrays through
 * loadItems. getCount, getItem and getView all read those arrays.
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
import com.zentenor.xwkd.controllers.AppStateManager;
import com.zentenor.xwkd.util.AppPrefs;

public class BottomToolAdapter extends ToolGridAdapter {

  private LayoutInflater inflater;
  private int brightness;
  /**
   * Drawable ids, parallel to resString; its length sets the item count.
   */
  private int[] resId;
  private String[]  resString;
  private Context context;

  public BottomToolAdapter(Context context) {

    this.context = context;
    AppPrefs.initPrefs(context);
    AppStateManager.getInstance().setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
    inflater = LayoutInflater.from(context);
    brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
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
    // A fresh row is inflated on every call, so the passed convertView is never reused.
    convertView = inflater.inflate(R.layout.imagebutton, null);
    ImageView image = (ImageView)convertView.findViewById(R.id.imgbtn_img);
    TextView label = (TextView)convertView.findViewById(R.id.imgbtn_text);
    image.setBackgroundResource(resId[position]);
    label.setText(resString[position]);
    // "关闭无痕" is shown in blue; every other label, "无痕" included, is gray.
    if(resString[position].equals("无痕")) {
      label.setTextColor(Color.parseColor("#4e4e4e"));
    } else if(resString[position].equals("关闭无痕")) {
      label.setTextColor(Color.parseColor("#3095EF"));
    } else {
      label.setTextColor(Color.parseColor("#4e4e4e"));
    }
    return convertView;
  }

  /**
   * Reads "isNoHistory", which counts as true when unset: true gives the seamless icon with "无痕",
   * false the other icon with "关闭无痕". Calling it again rebuilds both arrays from the current
   * preference.
   */
  public void loadItems() {
    resId = new int[] { R.drawable.tool_bottom_plus_black, R.drawable.tool_bottom_collect,
                       PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNoHistory", true)
                       ? R.drawable.tool_bottom_seamless : R.drawable.tool_bird_4_2 };
    resString = new String[] { "添加书签", "书签/历史",
                              PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNoHistory", true)
                              ? "无痕" : "关闭无痕" };
  }

}

/*
 * Lists hot-topic entries as ranked rows showing rank, title and count, and opens an entry's URL
 * in the hosting SparrowActivity's browser view when its row is tapped. The list is kept by
 * reference, and getCount and getView read it directly.
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.model.items.WeiboHotItem;

import java.util.List;

/**
 * 微博排行榜适配器
 * 
 */
public class WeiboHotAdapter extends BaseAdapter {

  private SparrowActivity activity;
  private LayoutInflater inflater;
  private List<WeiboHotItem> items;

  public WeiboHotAdapter(Context context, List<WeiboHotItem> items) {
    // The context must be a SparrowActivity, because the click handler uses it to load URLs.
    activity = (SparrowActivity)context;
    this.items = items;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    convertView = inflater.inflate(R.layout.weibo_hot_row, null);
    TextView id = (TextView)convertView.findViewById(R.id.weibo_hot_id);
    TextView title = (TextView)convertView.findViewById(R.id.weibo_hot_title);
    TextView count = (TextView)convertView.findViewById(R.id.weibo_hot_count);

    final WeiboHotItem item = items.get(position);
    // Positions 0 to 2 (ranks 1 to 3) get the number_1 badge, and later ones get number_2.
    if(position > 2) {
      id.setBackgroundResource(R.drawable.number_2);

    } else {
      id.setBackgroundResource(R.drawable.number_1);

    }
    // The rank shown is the zero-based position plus one, so position 0 shows "1".
    id.setText("" + (position + 1));

    // Odd positions get the hot_bg background, giving alternating stripes; even rows keep the
    // freshly inflated layout's background.
    if(position % 2 != 0) {
      convertView.setBackgroundResource(R.color.hot_bg);
    }
    title.setText(item.getTitle());
    count.setText(item.getCount());
    // The item is captured as final so that each row's listener opens that row's URL.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        activity.getBrowserView().loadUrl(item.getUrl(), false, true, false);
      }
    });
    return convertView;
  }

}

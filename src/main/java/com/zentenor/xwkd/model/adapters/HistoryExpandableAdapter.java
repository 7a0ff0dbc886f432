/*
 * Groups a history cursor into DateSorter's date ranges for an expandable list and builds its
 * group and child rows. The constructor runs computeGroups once, which counts rows per range and
 * how many ranges are non-empty. resolveGroupIndex maps a visible group position onto a range
 * index by skipping empty ranges, and moveCursorToChild turns a group and child position into an
 * absolute cursor row. getChild, getChildId and getChildView all move the one shared cursor, and
 * the counts stay those taken at construction.
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.provider.BaseColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.model.items.HistoryItem;

/**
 * 历史记录适配器
 * 
 */
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

  private Cursor cursor;
  private Context context;
  private int dateColumn;
  private int idColumn;
  private CompoundButton.OnCheckedChangeListener checkedListener;
  /**
   * Rows per DateSorter range, indexed by range rather than by visible group; empty ranges hold 0.
   */
  private int[] childCounts;
  /**
   * Number of non-empty ranges, which is the number of visible groups.
   */
  private int groupCount;
  private int iconSize;
  private DateSorter dateSorter;
  private LayoutInflater inflater = null;

  public HistoryExpandableAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener, Cursor cursor, int dateColumn,
      int iconSize) {
    this.context = context;
    this.checkedListener = checkedListener;
    this.cursor = cursor;
    this.dateColumn = dateColumn;
    this.iconSize = iconSize;
    dateSorter = new DateSorter(this.context);
    idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
    inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    computeGroups();
  }

  /**
   * Walks the cursor once, expecting rows ordered newest first. A row whose range index is higher
   * than the current one starts a new group, while a lower one is counted into the current group.
   * On reaching range 4 (older), all remaining rows are counted there at once and the walk stops.
   * For example, rows in ranges 0,0,1,3,4,4 give counts [2,1,0,1,2] and four groups.
   */
  private void computeGroups() {
    // precompute group positions, which is just the count for each group
    int[] results = new int[DateSorter.DAY_COUNT];
    for (int i = 0; i < DateSorter.DAY_COUNT; ++i) {
      results[i] = 0;
    }
    int nonEmptyPartitionCount = 0;
    int currentPartition = -1;
    // An empty cursor leaves every count at 0 and the group count at 0.
    if (cursor.moveToFirst() && cursor.getCount() > 0) {
      for (; !cursor.isAfterLast(); cursor.moveToNext()) {
        long date = readLong(dateColumn);
        int partition = dateSorter.getIndex(date);
        if (partition > currentPartition) {
          nonEmptyPartitionCount++;
          if (partition == 4) {
            results[partition] = cursor.getCount() - cursor.getPosition();
            break;
          }
          currentPartition = partition;
        }
        results[currentPartition]++;
      }
    }
    childCounts = results;
    groupCount = nonEmptyPartitionCount;
  }

  private long readLong(int col) {
    return cursor.getLong(col);
  }

  /**
   * Converts a visible group position to a range index by counting off non-empty ranges. With
   * counts [2,1,0,1,2], position 2 skips the empty range 2 and resolves to 3. When every range or
   * no range is non-empty, the position is returned unchanged; positions outside 0 to DAY_COUNT-1
   * throw AssertionError.
   */
  private int resolveGroupIndex(int groupPosition) {
    if (groupPosition < 0 || groupPosition >= DateSorter.DAY_COUNT) {
      throw new AssertionError("group position out of range");
    }

    int result = groupPosition;

    if (DateSorter.DAY_COUNT != groupCount && groupCount != 0) {
      // skip empty groups
      int offset = -1;
      while (result > -1) {
        ++offset;
        if (childCounts[offset] != 0) {
          result--;
        }

      }
      result = offset;
    }
    return result;
  }

  /**
   * The absolute row is the sum of the counts of all earlier ranges plus childPosition; with
   * counts [2,1,0,1,2], group 2 child 0 lands on row 3. Returns false when the cursor is closed or
   * the move fails.
   */
  private boolean moveCursorToChild(int groupPosition, int childPosition) {
    boolean result = false;
    if (!cursor.isClosed()) {
      int index = resolveGroupIndex(groupPosition);
      int move = 0;
      for (int i = 0; i < index; i++) {
        move += childCounts[i];
      }
      move += childPosition;
      result = cursor.moveToPosition(move);
    }
    return result;
  }

  @SuppressWarnings("deprecation")
  private TextView createTextView() {

    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
        (int)(45 * context.getResources().getDisplayMetrics().density));

    TextView container = new TextView(context);
    container.setLayoutParams(params);
    container.setTextColor(0);
    container.setBackgroundResource(R.drawable.listviewitem_bg);
    container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    return container;
  }

  private View createChildView() {

    return inflater.inflate(R.layout.history_row, null, false);
  }

  private View createGroupView() {
    return inflater.inflate(R.layout.history_group, null, false);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // The cursor is positioned first, then the row's columns are copied into a HistoryItem; a
    // bookmark value of 1 or more counts as bookmarked.
    moveCursorToChild(groupPosition, childPosition);
    return new HistoryItem(cursor.getLong(cursor.getColumnIndex("_id")),
        cursor.getString(cursor.getColumnIndex("title")),
        cursor.getString(cursor.getColumnIndex("url")),
        cursor.getInt(cursor.getColumnIndex("bookmark")) >= 1,
        cursor.getBlob(cursor.getColumnIndex("favicon")));
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Returns the row's _id, or 0 when the cursor cannot be moved to the child.
    return moveCursorToChild(groupPosition, childPosition) ? readLong(idColumn) : 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLast, View recycleView, ViewGroup parent) {
    // A new row is inflated on each call; recycleView is not reused.
    View retval = createChildView();

    TextView titleView = (TextView)retval.findViewById(R.id.HistoryRow_Title);
    HistoryItem historyItem = (HistoryItem)getChild(groupPosition, childPosition);
    titleView.setText(historyItem.getTitle());

    TextView urlView = (TextView)retval.findViewById(R.id.HistoryRow_Url);
    urlView.setText(historyItem.getUrl());

    // 显示网页缩略图
    ImageView thumbnail = (ImageView)retval.findViewById(R.id.HistoryRow_Thumbnail);
    // The favicon is drawn scaled into a new iconSize square bitmap; when there is none, a default
    // icon is shown.
    Bitmap bitmap = historyItem.getFavicon();
    if(bitmap != null) {
      BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
      Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(iconBitmap);
      bitmapDrawable.setBounds(0, 0, iconSize, iconSize);
      bitmapDrawable.draw(canvas);
      thumbnail.setImageBitmap(iconBitmap);
    } else {
      thumbnail.setImageResource(R.drawable.fav_icn_unknown);
    }

    // The star shows the stored state first, then reports the user's changes with the row's id as its tag.
    CompoundButton star = (CompoundButton)retval.findViewById(R.id.HistoryRow_Bookmark);
    star.setChecked(historyItem.isBookmark());
    star.setTag(historyItem.getId());
    star.setOnCheckedChangeListener(checkedListener);

    return retval;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Child counts are looked up by range index, not by visible position.
    return childCounts[resolveGroupIndex(groupPosition)];
  }

  @Override
  public Object getGroup(int groupPosition) {
    // Range 4 takes the default branch, the "older" label.
    int offset = resolveGroupIndex(groupPosition);
    String retval;
    switch (offset) {
      case 0:
        retval = context.getResources().getString(R.string.HistoryListActivity_Today);
        break;
      case 1:
        retval = context.getResources().getString(R.string.HistoryListActivity_Yesterday);
        break;
      case 2:
        retval = context.getResources().getString(R.string.HistoryListActivity_LastSevenDays);
        break;
      case 3:
        retval = context.getResources().getString(R.string.HistoryListActivity_LastMonth);
        break;
      default:
        retval = context.getResources().getString(R.string.HistoryListActivity_Older);
    }
    return retval;
  }

  @Override
  public int getGroupCount() {
    return groupCount;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View recycleView, ViewGroup parent) {
    View retval = createGroupView();
    TextView view = (TextView)retval.findViewById(R.id.textDate);
    ImageView arrow = (ImageView)retval.findViewById(R.id.btn_arrow);
    // The arrow image shows whether the group is expanded.
    if(isExpanded) {
      arrow.setImageResource(R.drawable.history_5_b);
    } else {
      arrow.setImageResource(R.drawable.history_5_a);
    }
    view.setFocusable(false);
    arrow.setFocusable(false);
    view.setFocusable(false);
    // The two leading spaces indent the range label within the group row.
    view.setText("  " + getGroup(groupPosition).toString());

    return retval;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}

/*
 * Binds bookmark rows from a cursor through SimpleCursorAdapter's column mapping. It then fills
 * each row's icon from that row's "favicon" blob, scaled into a fixed square, or uses a default
 * icon when the blob is null.
 */
package com.zentenor.xwkd.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.zentenor.xwkd.R;

public class BookmarkCursorAdapter extends SimpleCursorAdapter {

  /**
   * Side length in pixels of the square bitmap that each favicon is drawn into.
   */
  private int iconSize;

  public BookmarkCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int iconSize) {
    super(context, layout, c, from, to);
    this.iconSize = iconSize;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View row = super.getView(position, convertView, parent);

    ImageView icon = (ImageView)row.findViewById(R.id.bookmark_icon);
    // super.getView has already moved the cursor to position, so this reads the favicon of the row
    // being shown.
    byte[] byteData = this.getCursor().getBlob(this.getCursor().getColumnIndex("favicon"));

    if(byteData != null) {
      BitmapDrawable bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeByteArray(byteData, 0, byteData.length));
      // A new iconSize by iconSize bitmap is made per row, and the decoded favicon is stretched to
      // fill it whatever its own size.
      Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(bitmap);
      bitmapDrawable.setBounds(0, 0, iconSize, iconSize);
      bitmapDrawable.draw(canvas);
      icon.setImageBitmap(bitmap);
    } else {
      icon.setImageResource(R.drawable.fav_icn_unknown);
    }

    return row;
  }
}

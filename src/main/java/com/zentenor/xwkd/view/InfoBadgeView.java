/*
 * Custom View that draws a drawable resource and, when hasInfo is true, a filled circular badge at
 * its top-right corner. The XML constructor reads its settings from the InformationView styleable.
 * The setters only assign fields, so a caller must invalidate the view for a change to show up.
 * onDraw uses radius, resId, hasInfo and badgeColor.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentenor.xwkd.R;

public class InfoBadgeView extends View {

    private Paint paint;
    private Bitmap bitmap;
    private float radius = 50;
    private int num = 1;
    private float textSize = 6;
    private String textColor = "#de3031";
    private String badgeColor = "#ffffff";
    private boolean hasInfo = false;
    /**
     * Fields keep these defaults only with the one-argument constructor; XML inflation replaces
     * them, except an absent badge color.
     */
    private int resId = R.drawable.me_13;

    public InfoBadgeView(Context context) {
        super(context);
        initPaint(context);
    }

    public InfoBadgeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint(context);
        TypedArray ta =
                context.obtainStyledAttributes(attributeSet, R.styleable.InformationView);
        this.resId = ta.getResourceId(R.styleable.InformationView_resId, R.drawable.me_13);
        // When the attribute is absent in XML the radius defaults to 18, not the field's 50. The
        // value is used directly as pixels.
        this.radius = ta.getInteger(R.styleable.InformationView_radius, 18);
        this.hasInfo = ta.getBoolean(R.styleable.InformationView_hasInfo, false);
        this.textSize = ta.getDimensionPixelSize(R.styleable.InformationView_text_size, 12);
        // getString gives null when the attribute is absent; the badge then keeps its default
        // color, which parseColor in onDraw reads once hasInfo is true.
        this.textColor = ta.getString(R.styleable.InformationView_text_color);
        if (ta.hasValue(R.styleable.InformationView_badge_color)) {
            this.badgeColor = ta.getString(R.styleable.InformationView_badge_color);
        }
        this.num = ta.getInteger(R.styleable.InformationView_num, 1);
        ta.recycle();
    }

    private void initPaint(Context context) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x is radius·√2/2. For a radius of 18, x ≈ 12.73, so the bitmap's top sits at y ≈ 30.73.
        // The circle is centered at (bitmapWidth + 12.73, 18) with radius 18, overlapping the
        // bitmap's top-right corner.
        float x = (float) ((Math.sqrt(2.0d) / 2.0d) * this.radius);
        // The resource is decoded again on every draw.
        this.bitmap = BitmapFactory.decodeResource(super.getResources(), this.resId);
        canvas.drawBitmap(this.bitmap, 0.0f, x + this.radius, null);
        if (this.hasInfo) {
            // badgeColor must be a color string that Color.parseColor accepts, such as "#ffffff".
            this.paint.setColor(Color.parseColor(this.badgeColor));
            canvas.drawCircle(this.bitmap.getWidth() + x, this.radius, this.radius, this.paint);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setText_size(float textSize) {
        this.textSize = textSize;
    }

    public void setText_color(String textColor) {
        this.textColor = textColor;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}

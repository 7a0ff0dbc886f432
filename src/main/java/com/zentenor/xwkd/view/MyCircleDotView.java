/*
 * A view that draws one anti-aliased filled circle, whose colour string and size come from XML
 * attributes or from setters, with defaults used when neither is given.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentenor.xwkd.R;

public class MyCircleDotView extends View {
    private String circleColor = "#fbd1c5";
    private float circleSize = 10;

    private Paint paint;

    public MyCircleDotView(Context context) {
        super(context);
        initPaint();
    }

    public MyCircleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleDotView);
        // keep the default color when the attribute is not set
        String color = typedArray.getString(R.styleable.MyCircleDotView_circleColor);
        if (color != null) {
            circleColor = color;
        }
        // An absent attribute gives 10, the same as the field default.
        circleSize = typedArray.getInteger(R.styleable.MyCircleDotView_circleSize, 10);
        typedArray.recycle();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The colour string is parsed on every draw, so a string Color.parseColor rejects throws
        // here rather than when it is set.
        paint.setColor(Color.parseColor(circleColor));
        // circleSize is both the centre coordinate and the radius, so the circle touches the top
        // and left edges: size 10 gives centre (10, 10) and spans 0 to 20 px on each axis.
        canvas.drawCircle(circleSize, circleSize, circleSize, paint);
    }

    public float getCircleSize() {
        return circleSize;
    }

    /**
     * Setters only store the value; nothing here calls invalidate, so a change shows on the next
     * redraw.
     */
    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(String circleColor) {
        this.circleColor = circleColor;
    }
}

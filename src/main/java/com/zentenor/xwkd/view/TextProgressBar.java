/*
 * ProgressBar that draws white centered text showing the total and available data storage on top
 * of the bar. Each setProgress call rebuilds the text before updating the bar, and onDraw paints
 * whatever text was last built.
 */
package com.zentenor.xwkd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.DeviceUtils;

public class TextProgressBar extends ProgressBar {

    private Paint paint;
    private Context context;
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    @Override
    public void setProgress(int progress) {
        // The text is rebuilt before super.setProgress, which can trigger a redraw, so the draw
        // sees fresh figures. setProgress must run before the first draw because onDraw reads the
        // text.
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        // getTextBounds measures relative to the baseline, so subtracting the rectangle's center
        // lines up the text box center with the view center. For example, width 400, height 40,
        // centerX 80 and centerY −6 give x = 120 and y = 26.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.paint);
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(DensityUtils.dpToPx(context, 12.0F));
    }

    private void setText(int progress) {
        // The label is built only from DeviceUtils byte counts formatted by
        // Formatter.formatFileSize; the progress value does not appear in it.
        long avail = DeviceUtils.getDataAvailableBytes();
        long total = DeviceUtils.getDataTotalBytes();
        this.text = "总空间:" + Formatter.formatFileSize(getContext(), total) + "/可用空间:"
                + Formatter.formatFileSize(getContext(), avail);
    }

}

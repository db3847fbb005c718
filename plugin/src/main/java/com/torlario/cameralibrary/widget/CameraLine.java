/*
 * Draws a rule-of-thirds grid across the whole view, with two vertical and two horizontal
 * semi-transparent white lines.
 */
package com.torlario.cameralibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上的九宫格参考线
 */
public class CameraLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraLine(Context context) {
        this(context, null);
    }

    public CameraLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(160, 255, 255, 255));
        // Stroke width equals the display density, which is one dp in pixels, for example 3 px on
        // a density-3 screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // i = 1 and 2 put the lines at one third and two thirds. For a 300×600 view, that gives x
        // = 100 and 200 and y = 200 and 400.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
        }
    }
}

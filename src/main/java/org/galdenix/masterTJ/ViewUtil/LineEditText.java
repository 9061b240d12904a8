/*
 * EditText built on ClearEditText that draws a blue line along its bottom edge on every draw.
 */
package org.galdenix.masterTJ.ViewUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带底部下划线的EditText
 */

public class LineEditText extends ClearEditText{

    private Paint mPaint;

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLUE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it lies over the content, and y = getHeight() - 1 (47 in a
        // 48-pixel view) keeps it on the last visible row.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
    }

}

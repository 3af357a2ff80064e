/*
 * EditText that draws a thin white line along its bottom edge, on top of the normal text
 * rendering.
 */
package com.ly.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class LineEditText extends EditText {
	private Paint mPaint;

    // we need this constructor for LayoutInflater
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the line sits over the standard content; y = height - 1
        // keeps it on the last visible pixel row.
        canvas.drawLine(0, this.getHeight() - 1,this.getWidth() - 1, this.getHeight() - 1, mPaint);
    }
}

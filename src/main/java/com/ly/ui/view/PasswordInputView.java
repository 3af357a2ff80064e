/*
 * An EditText for a six-digit numeric PIN that never paints its own text. Because onDraw doesn't
 * call super, it draws six bordered cells and one dot per digit entered instead. The length filter
 * caps input at six, so the dot loop never runs past the last cell.
 */
package com.ly.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位支付密码输入框: 每位一个方格，已输入的位显示圆点
 */
@SuppressLint("AppCompatCustomView")
public class PasswordInputView extends EditText {
    private static final int LENGTH = 6;
    private Paint borderPaint;
    private Paint dotPaint;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The cursor is hidden as well, so the cells and dots are all that shows.
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Example: a 300 px wide view gives 50 px cells. The dot radius is an eighth of the
        // smaller of the cell width and the view height.
        float cell = w / LENGTH;
        // Inset by 1 px so the 2 px stroke isn't clipped at the view's edges.
        canvas.drawRect(1, 1, w - 1, h - 1, borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, borderPaint);
        }
        int n = getText().length();
        float r = Math.min(cell, h) / 8;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2, r, dotPaint);
        }
    }
}

/*
 * Draws one dot per ViewPager page and highlights the current one. setViewPager registers this
 * view as a page-change listener on the pager, and the dot count is read from the pager's adapter
 * at measure and draw time. onPageSelected moves the highlight. All three page callbacks are
 * passed on to an optional listener set with setOnPageChangeListener. Each dot takes a slot four
 * radii wide, and that slot size drives both measuring and drawing.
 */
package com.ly.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器: 每页一个圆点，当前页高亮
 */
public class CirclePagerIndicator extends View implements PagerIndicator, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Optional listener that receives every page callback after this view has handled it.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float radius;
    private Paint paintNormal;
    private Paint paintSelected;

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 4 dp in pixels, so at density 2 it is 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNormal.setColor(Color.LTGRAY);
        paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSelected.setColor(Color.DKGRAY);
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot slot is 4 radii wide, so 5 pages at an 8 px radius need 160 px plus padding.
        // The height is one slot.
        int w = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float space = radius * 4;
        // Centres the row and starts at the first dot's centre. Example: width 200 with 5 slots of
        // 32 gives (200 - 160) / 2 + 16 = 36.
        float x = (getWidth() - space * count) / 2 + space / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * space, y, radius, i == currentPage ? paintSelected : paintNormal);
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setCurrentItem(int i) {
        // Requires setViewPager to have been called first, because viewPager is null until then.
        viewPager.setCurrentItem(i);
        currentPage = i;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout re-measures the view, because its width depends on the page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.listener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}

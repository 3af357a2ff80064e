/*
 * A ListView whose width is fixed to its widest row plus padding. It finds that width by building
 * and measuring every row the adapter supplies.
 */
package com.ly.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度随内容(最宽一行)变化的ListView，用于弹出菜单
 */
public class WrapListView extends ListView {

    public WrapListView(Context context) {
        super(context);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built fresh with no recycled view, so every measure pass costs one
                // getView per item.
                View child = adapter.getView(i, null, this);
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = Math.max(width, child.getMeasuredWidth());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // EXACTLY replaces the parent's width constraint, while the height follows the spec that
        // was passed in.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}

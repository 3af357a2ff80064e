/*
 * Contract for an indicator bound to a ViewPager: attach it, select a page, refresh after data
 * changes and forward page-change events.
 */
package com.ly.ui.view;

import android.support.v4.view.ViewPager;

public interface PagerIndicator
{
    public abstract void setViewPager(ViewPager viewPager);

    public abstract void setCurrentItem(int i);

    public abstract void notifyDataSetChanged();

    public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

}

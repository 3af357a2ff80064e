// Stand-in for the calendar library's month view (com.prolificinteractive.materialcalendarview.MaterialCalendarView):
// wraps the platform CalendarView; a picked day becomes the selected date and is reported.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

public class MaterialCalendarView extends FrameLayout {

    private CalendarDay selected;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CalendarView calendar = new CalendarView(context);
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                setSelectedDate(CalendarDay.from(year, month, dayOfMonth));
            }
        });
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    // selects the day as a tap does and reports it
    public void setSelectedDate(CalendarDay day) {
        selected = day;
        // The library's setSelectedDate only marks the day without calling the listener; here it
        // always calls one that is set.
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }
}

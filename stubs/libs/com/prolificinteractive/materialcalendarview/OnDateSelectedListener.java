// Stand-in for the calendar library's selection callback (com.prolificinteractive.materialcalendarview.OnDateSelectedListener).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}

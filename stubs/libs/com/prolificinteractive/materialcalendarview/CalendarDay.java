// Stand-in for the calendar library's day (com.prolificinteractive.materialcalendarview.CalendarDay).
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * Lacks equals, unlike the library's CalendarDay, which compares dates by value.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    // month 0-11 as in Calendar
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }
}

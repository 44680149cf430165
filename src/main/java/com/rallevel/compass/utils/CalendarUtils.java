/*
 * Counts calendar days between two Calendar values. It truncates both to the start of their day,
 * then sums whole remaining years and adds the final day-of-year difference.
 */
package com.rallevel.compass.utils;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * 两个日期之间相差的自然天数(end 在 start 之后为正)
     */
    public static int getDayOffset(Calendar start, Calendar end) {
        Calendar from = dayStart(start);
        Calendar to = dayStart(end);
        int sign = 1;
        // Swaps the two dates so the loop always walks forward; the sign restores direction, so an
        // end two days before the start gives -2.
        if (from.after(to)) {
            Calendar t = from;
            from = to;
            to = t;
            sign = -1;
        }
        int days = 0;
        while (from.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
            // Adds the days left in from's year, counting the current day, then jumps from to the
            // first day of the next year; for example, day 364 of a 365-day year adds 2.
            days += from.getActualMaximum(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR) + 1;
            from.set(from.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        }
        days += to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
        return sign * days;
    }

    private static Calendar dayStart(Calendar c) {
        Calendar d = Calendar.getInstance(c.getTimeZone());
        // clear() zeroes the time-of-day fields, so two moments on the same day become equal.
        d.clear();
        d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return d;
    }
}

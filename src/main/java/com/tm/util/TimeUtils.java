package com.tm.util;

import java.util.Calendar;

/** Starts of the local days, weeks and months that limits and reports count from. */
public final class TimeUtils {
    private TimeUtils() {
    }

    private static Calendar midnight(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getStartOfDay(long time) {
        return midnight(time).getTimeInMillis();
    }

    public static long getDayStart(IClock clock) {
        return getStartOfDay(clock.currentTimeMillis());
    }

    /** The last midnight that began a day whose Calendar.DAY_OF_WEEK is startDay (1 = Sunday). */
    public static long getWeekStart(IClock clock, int startDay) {
        Calendar calendar = midnight(clock.currentTimeMillis());
        while (calendar.get(Calendar.DAY_OF_WEEK) != startDay) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTimeInMillis();
    }

    /** The last midnight that began day startDay of a month (the month's last day if it is shorter). */
    public static long getMonthStart(IClock clock, int startDay) {
        Calendar calendar = midnight(clock.currentTimeMillis());
        if (calendar.get(Calendar.DAY_OF_MONTH) < Math.min(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTimeInMillis();
    }

    /** {start, end} of a period of numberOfDays days that begins on startDay of the month. */
    public static long[] getCustomRange(IClock clock, int startDay, int numberOfDays) {
        long start = getMonthStart(clock, startDay);
        Calendar end = midnight(start);
        end.add(Calendar.DAY_OF_MONTH, numberOfDays);
        return new long[]{start, end.getTimeInMillis()};
    }

    /** First day of the 31-day traffic report window that ends today. */
    public static long getTrafficBegin(IClock clock) {
        Calendar calendar = midnight(clock.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        return calendar.getTimeInMillis();
    }
}

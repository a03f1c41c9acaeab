package com.ixvoza.vis.mcare.utils.datatypes;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String cleanTimeStamp(String s) {
        String ret;
        // Every "T" is replaced, not only the date/time separator. Only a "+00:00" offset is
        // dropped; other offsets stay. A null s throws.
        String temp = s.replace("T", " ");
        ret = temp.replace("+00:00", "");
        return ret;
    }

    /**
     * Add or subtract a number of days to the given date
     *
     * @param d    Date
     * @param days integer
     * @return Date
     */
    public static Date addSubtractDays(Date d, int days) {
        Date returnDate = null;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Calendar is lenient by default, so the day overflows into other months: day 30 plus
            // 5 in a 31-day month gives day 4 of the next month. Negative days go back. A null d
            // ends up returning null.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + days);
            returnDate = c.getTime();
        } catch (Exception e) {
        }
        return returnDate;
    }

    /**
     * Converting a date into a specific string format
     *
     * @param date         Date
     * @param returnFormat String
     * @return String
     */
    public static String dateToString(Date date, String returnFormat) {
        String dateString = null;
        try {
            // Uses the default locale. An invalid pattern or a null date returns null.
            Format formatter = new SimpleDateFormat(returnFormat);
            dateString = formatter.format(date);
        } catch (Exception e) {
        }
        return dateString;
    }


    /**
     * Convert a date String from the currentFormat String to the returnFormat String
     *
     * @param dateInput     String
     * @param returnFormat  String
     * @param currentFormat String
     * @param lmAppLocale   Locale
     * @return String
     */
    public static String dateStrToString(String dateInput, String returnFormat, String currentFormat, Locale lmAppLocale) {
        // Parsing uses lmAppLocale but output uses the default locale. Only ParseException is
        // caught; a bad pattern or null input throws.
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat, lmAppLocale);
        Date date = null;
        String dateString = null;
        try {
            date = sdf.parse(dateInput);
            SimpleDateFormat dateFormat = new SimpleDateFormat(returnFormat);
            dateString = dateFormat.format(date);
        } catch (ParseException e) {
        }
        return dateString;
    }

    /**
     * Convert a String object to Date according to the currentFormat String
     *
     * @param dateInput     String
     * @param currentFormat String
     * @param lmAppLocale   Locale
     * @return Date
     */
    public static Date stringToDate(String dateInput, String currentFormat, Locale lmAppLocale) {
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat, lmAppLocale);
        Date date = null;
        try {
            // Returns null when dateInput does not match currentFormat.
            date = sdf.parse(dateInput);
        } catch (ParseException e) {
        }
        return date;
    }


    /**
     * Get time in 24h format
     *
     * @param timestamp long
     * @return String
     */
    public static String getTimeWith24Format(long timestamp) {
        String minString = "";
        // Uses the default time zone. Both parts are zero-padded: 9 hours 5 minutes gives "09:05".
        Calendar mydate = Calendar.getInstance();
        mydate.setTime(new Date(timestamp));
        int hour = mydate.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            minString = "0";
        }
        minString += hour + ":";
        int minutes = mydate.get(Calendar.MINUTE);
        if (minutes < 10) {
            minString += "0";
        }
        minString += minutes;
        return minString;
    }


    /**
     * Get the days in between, can use only the date, ignoring the time
     *
     * @param date11      Date
     * @param date22      Date
     * @param ignoreHours boolean
     * @return long
     */
    public static long daysInBetween(Date date11, Date date22, boolean ignoreHours) {
        long daysInBetween = 0;
        Date date1 = date11;
        Date date2 = date22;

        // Formatting then parsing with "dd/MM/yyyy" drops the time, leaving local midnight, so
        // only calendar days count.
        if (ignoreHours) {
            DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
            String date1String = outputFormatter.format(date11);
            String date2String = outputFormatter.format(date22);
            try {
                date1 = outputFormatter.parse(date1String);
                date2 = outputFormatter.parse(date2String);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Positive when date11 is later. Without ignoreHours, division truncates toward zero, so
        // 36 hours gives 1; with it, the midnight difference is rounded to whole days.
        daysInBetween = ignoreHours
                ? Math.round((date1.getTime() - date2.getTime()) / (24 * 3600 * 1000.0))
                : (date1.getTime() - date2.getTime()) / (24 * 3600 * 1000);
        return daysInBetween;

    }


    /**
     * Get the hours part (0-23) of the time between two dates
     *
     * @param d2 Date
     * @param d1 Date
     * @return long
     */
    public static long hoursInBetween(Date d2, Date d1) {
        long different = d2.getTime() - d1.getTime();
        // Only the hours past whole days: 50 hours gives 2. It is negative when d1 is later, e.g.
        // -50 hours gives -2.
        long hours = (different / (60 * 60 * 1000)) % 24;
        return hours;
    }


}

/*
 * Converts epoch milliseconds to and from display strings and calendar fields, using the device's
 * default time zone through Calendar.getInstance(). The two formatting methods share one pattern:
 * they load the epoch into a Calendar and format it with a pattern from PartyPlannerConfig. The
 * two update methods replace one part of a timestamp while keeping the other, then log the result
 * through those formatters.
 */
package com.velvenex.partyplannerlive.common.utils;

import com.velvenex.partyplannerlive.PartyPlannerConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * For converting dates and Times
 */
public class DateTimeUtils {
    private static String WHOAMI = "DateTimeUtils";

    /**
     * Converts epoch time to date
     *
     * @return Date string
     */
    public static String longToDateString(Long dateLong) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers.
        DateFormat df = new SimpleDateFormat(PartyPlannerConfig.DATE_FORMAT_EN);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateLong);
        return df.format(c.getTime());
    }

    /**
     * Converts epoch time to time
     *
     * @return time string
     */
    public static String longToTimeString(Long dateLong) {
        DateFormat df = new SimpleDateFormat(PartyPlannerConfig.TIME_FORMAT_EN);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateLong);
        return df.format(c.getTime());
    }

    /**
     * Updates a date on a event, keeping its time
     */
    public static Long updateDate(Long oldDateEpoch, int newYear, int newMonth, int newDay) {
        Calendar oldDate = Calendar.getInstance();
        oldDate.setTimeInMillis(oldDateEpoch);
        Calendar newDate = Calendar.getInstance();
        // Calendar months are zero-based, so newMonth 0 means January. Only the hour and minute
        // are carried over from the old value. For example, an old value at 14:30 moved to a new
        // day gives that day at 14:30.
        newDate.set(newYear, newMonth, newDay, oldDate.get(Calendar.HOUR_OF_DAY), oldDate.get(Calendar.MINUTE));
        PartyPlannerLog.v(WHOAMI, String.format("Date/Time: %s %s", DateTimeUtils.longToDateString(newDate.getTimeInMillis()), DateTimeUtils.longToTimeString(newDate.getTimeInMillis())));
        return newDate.getTimeInMillis();
    }

    /**
     * Updates the time on a event, keeping its date
     */
    public static Long updateTime(Long oldTime, int hour, int minute) {
        Calendar oldDate = Calendar.getInstance();
        oldDate.setTimeInMillis(oldTime);
        Calendar newDate = Calendar.getInstance();
        // The year, month and day come from the old value and only the hour and minute change. For
        // example, updateTime(old, 9, 5) on a value at 14:30 gives the same day at 09:05.
        newDate.set(oldDate.get(Calendar.YEAR), oldDate.get(Calendar.MONTH), oldDate.get(Calendar.DATE), hour, minute);
        PartyPlannerLog.v(WHOAMI, String.format("Date/Time: %s %s", DateTimeUtils.longToDateString(newDate.getTimeInMillis()), DateTimeUtils.longToTimeString(newDate.getTimeInMillis())));
        return newDate.getTimeInMillis();
    }
}

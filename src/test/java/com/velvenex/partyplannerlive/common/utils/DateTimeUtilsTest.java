/*
 * Checks the date and time formatting helpers and the two update helpers on one fixed local
 * instant, 18:30 on 5 March 2024. Each updated value is read back through both formatters, so one
 * assertion covers the changed part and the part that must stay.
 */
package com.velvenex.partyplannerlive.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void formatsAndChangesTheDateOrTheTimeKeepingTheOther() {
        // GregorianCalendar counts months from 0 and builds the instant in the default time zone,
        // the same zone the formatted strings are expected in.
        long start = new GregorianCalendar(2024, Calendar.MARCH, 5, 18, 30).getTimeInMillis();
        assertEquals("March 5, 2024", DateTimeUtils.longToDateString(start));
        assertEquals("6:30 PM", DateTimeUtils.longToTimeString(start));
        // Hour 0 prints as 12 AM in the 12-hour form, not as 0.
        assertEquals("12:05 AM", DateTimeUtils.longToTimeString(new GregorianCalendar(2024, Calendar.MARCH, 5, 0, 5).getTimeInMillis()));

        // a new date (month from 0) keeps the time
        long moved = DateTimeUtils.updateDate(start, 2025, Calendar.JANUARY, 31);
        assertEquals("January 31, 2025 6:30 PM", DateTimeUtils.longToDateString(moved) + " " + DateTimeUtils.longToTimeString(moved));

        // a new time keeps the date; minutes past the hour roll over into the next day
        long later = DateTimeUtils.updateTime(start, 9, 15);
        assertEquals("March 5, 2024 9:15 AM", DateTimeUtils.longToDateString(later) + " " + DateTimeUtils.longToTimeString(later));
        // 75 minutes is 1 h 15 min, so 23:75 becomes 24:15, which is 00:15 on the next day, 6
        // March.
        long rolled = DateTimeUtils.updateTime(start, 23, 75);
        assertEquals("March 6, 2024 12:15 AM", DateTimeUtils.longToDateString(rolled) + " " + DateTimeUtils.longToTimeString(rolled));
    }
}

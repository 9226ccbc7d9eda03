package com.bridetra.calculator.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as fixed-width "yyyy-MM-dd" text, so comparing the strings compares the dates.
 */
public class DateUtil {

    public static String getToday() {
        return getDateAfterDays(0);
    }

    public static String getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm" for a time in milliseconds.
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}

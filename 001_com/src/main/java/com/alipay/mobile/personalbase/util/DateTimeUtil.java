package com.alipay.mobile.personalbase.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages as lists show them, relative to now: the time of day for today, "Yesterday", the month and
 * day within this year, else the full date.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * time as seen at now (both in ms); is24Hour picks 24-hour or am/pm times. type and localeFlag name the list
     * style and the app language; all lists use this one style.
     */
    public static String customTime2String(Context context, int type, boolean is24Hour, long now, long time, int localeFlag) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        Locale locale = Locale.getDefault();
        Date date = new Date(time);
        if (sameDay(nowCal, cal)) {
            return new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a", locale).format(date);
        }
        Calendar yesterday = (Calendar) nowCal.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, cal)) {
            return "Yesterday";
        }
        if (nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", locale).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

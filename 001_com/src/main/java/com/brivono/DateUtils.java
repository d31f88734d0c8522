package com.brivono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day of a time, as yyyyMMdd.
 */
final class DateUtils {

    private DateUtils() {
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}

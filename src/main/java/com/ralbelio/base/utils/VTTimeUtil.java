/*
 * Formats epoch milliseconds to text and parses text back with a pattern, in the Chinese locale
 * and the default time zone.
 */
package com.ralbelio.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VTTimeUtil {

    public static String getStrTime(long time, String pattern) {
        // A new SimpleDateFormat per call, because that class is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static long getLongTime(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }
}

package com.ralbelio.cloudoa.utils;

import android.text.TextUtils;

import org.joda.time.DateTime;

public class TimeUtil {

    /**
     * "HH:mm" of a time given as unix milliseconds in text; "" when there is none.
     */
    public static String getDayTime(String unixMillis) {
        if (TextUtils.isEmpty(unixMillis)) {
            return "";
        }
        return unixLong2DateTime(Long.parseLong(unixMillis)).toString("HH:mm");
    }

    public static DateTime unixLong2DateTime(long unixMillis) {
        return new DateTime(unixMillis);
    }
}

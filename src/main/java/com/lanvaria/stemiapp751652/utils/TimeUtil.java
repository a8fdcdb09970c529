package com.lanvaria.stemiapp751652.utils;

import com.lanvaria.stemiapp751652.bean.Code;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server takes them, on the server's clock (local clock plus Code.TIMETOTIME).
 */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String GetDay_2() {
        return GetDay_ago(0);
    }

    /** The moment ms before now, "yyyy-MM-dd HH:mm:ss". */
    public static String GetDay_ago(long ms) {
        long now = System.currentTimeMillis() + Code.TIMETOTIME;
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(now - ms));
    }

    /** "yyyy-MM-dd HH:mm:ss" to "HH:mm"; text that is no such time comes back as it is. */
    public static String timeTohm(String datetime) {
        try {
            Date date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(datetime);
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        } catch (ParseException | NullPointerException e) {
            return datetime;
        }
    }
}

/*
 * Date formatting and parsing helpers.
 */
package com.sollera.aiotlib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Creates a new SimpleDateFormat for each call, because that class is not thread-safe. It uses
     * the default locale and time zone.
     */
    public static String date2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date formatDate(String date, String pattern) {
        try {
            // parse needs only a match at the start of the text and ignores any trailing
            // characters.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

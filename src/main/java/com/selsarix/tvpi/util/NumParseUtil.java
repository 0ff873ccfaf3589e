/*
 * Parses a float, returning 0 and printing the stack trace when the string is null or not a
 * number.
 */
package com.selsarix.tvpi.util;

public class NumParseUtil {

    public static float parseFloat(String str) {
        float result = 0;
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

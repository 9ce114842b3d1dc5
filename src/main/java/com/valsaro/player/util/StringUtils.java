/*
 * Null-tolerant string checks, number-to-text conversion and URL encoding.
 */
package com.valsaro.player.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Blank also covers text that is only whitespace, e.g. "  " is blank but not empty.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String toText(long value) {
        return String.valueOf(value);
    }

    /** UTF-8 form encoding; null becomes "". */
    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Spaces become + and non-ASCII characters become UTF-8 percent escapes, e.g. "a b"
            // gives "a+b".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this fallback to the raw text is not reached.
            return s;
        }
    }
}

package com.valsaro.player.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String toText(long value) {
        return String.valueOf(value);
    }
}

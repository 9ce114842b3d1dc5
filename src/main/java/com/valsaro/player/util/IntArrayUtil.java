/*
 * Unboxes an Integer array into a new int array of the same length.
 */
package com.valsaro.player.util;

public class IntArrayUtil {

    public static int[] toIntArray(Integer[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null element throws NullPointerException on unboxing.
            result[i] = values[i];
        }
        return result;
    }
}

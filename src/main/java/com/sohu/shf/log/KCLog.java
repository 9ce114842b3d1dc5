/*
 * Writes debug messages under the tag SHF; a null message prints as null.
 */
package com.sohu.shf.log;

import android.util.Log;

public class KCLog {

    public static void d(String msg) {
        Log.d("SHF", String.valueOf(msg));
    }
}

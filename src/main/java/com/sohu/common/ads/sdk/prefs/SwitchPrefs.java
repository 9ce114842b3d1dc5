/*
 * Stores switch values in a private SharedPreferences file named "SWITCH" and reads back the
 * "device" switch, using a context saved by init. Call init before the other methods; without it
 * they throw on the null context, and each catches and logs the error.
 */
package com.sohu.common.ads.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchPrefs {
    private static Context appContext;

    public static void init(Context context) {
        // Only the first context passed is kept; later calls are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static void putSwitchValue(String key, Object value) {
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("SWITCH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                editor.putInt(key, (int) value);
            }
            if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value);
            }
            if (value instanceof Long) {
                editor.putLong(key, (long) value);
            }
            // A value of any other type, or null, matches no branch, so this commit writes
            // nothing.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getDeviceSwitch() {
        int result = 0;
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("SWITCH", Context.MODE_PRIVATE);
            // Returns -1 when "device" was never stored, but 0 when reading fails, for example
            // before init.
            result = preferences.getInt("device", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

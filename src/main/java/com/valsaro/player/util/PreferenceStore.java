/*
 * Wraps one private SharedPreferences file, valsaro_player, behind a lazily created shared
 * instance. Getters return the given default for a missing key, and each put writes a single value
 * through its own editor.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The player SDK's stored values; each put returns whether it was stored. */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    /**
     * The application context is used so the shared instance does not keep an activity alive.
     */
    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("valsaro_player", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls return the same store whatever context
     * they pass.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getInt(String key, int def) {
        // If the key was stored with another type, SharedPreferences throws ClassCastException.
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean putInt(String key, int value) {
        // commit writes synchronously on the calling thread, which is how the put can report
        // whether the write reached storage.
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }
}

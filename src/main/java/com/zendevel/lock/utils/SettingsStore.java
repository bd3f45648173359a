/*
 * Wraps one private SharedPreferences file in a single process-wide instance that reads and writes
 * boolean settings under the key constants declared here.
 */
package com.zendevel.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    public static String PREFERENCES_NAME = "SharedPreferenceUtils";
    public static String KEY_RATE = "rate";
    public static String KEY_FIRST = "first";
    public static String KEY_WHITELIST_ITEMS = "whitelistItems";

    private static SettingsStore instance;
    
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static SettingsStore getInstance(Context context) {
        if (instance == null)
            instance = new SettingsStore(context);
        return instance;
    }

    private SettingsStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and each put is committed at once, so the value is persisted
        // before putBoolean returns.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}

/*
 * A static wrapper around one SharedPreferences file named after the package and shared across the
 * process. init must run before any getter or setter, since they all use the static field; later
 * init calls keep the first instance. Writes use apply, so readers see the new value at once while
 * the disk write happens in the background.
 */
package com.solsaria.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (null == preferences) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        }
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }


    public static void putString(String key, String value) {
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean(key,val);
        editor.apply();
    }
}

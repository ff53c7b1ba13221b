/*
 * Static key-value store over two SharedPreferences: the app's default preferences and a private
 * file named by FPConstants.pn(). init must run before any getter or remove, since those
 * dereference both fields. Writes go only to the private file, reads check it first and fall back
 * to the default preferences, and remove clears the key from both.
 */
package com.belnovex.android.ananti;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class FPPreferences {
    public static FPPreferences instance;
    public static SharedPreferences defaultPrefs;
    public static SharedPreferences prefs;

    public static FPPreferences init(Context context) {
        if (instance == null) {
            instance = new FPPreferences();
        }

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = context.getSharedPreferences(FPConstants.getInstance().pn(), Context.MODE_PRIVATE);

        return instance;
    }

    public static int getInt(String key) {
        // Example: a key written by putValue is read from prefs, while a key only in the default
        // file comes from defaultPrefs. A key in neither gives -1 here, false from getBoolean and
        // "" from getString.
        if (prefs.contains(key)) {
            return prefs.getInt(key, -1);
        } else {
            return defaultPrefs.getInt(key, -1);
        }
    }

    public static void putValue(Object value, String key) {
        // Calls before init, empty keys and null values are ignored without error. Any type other
        // than Integer, Long or Boolean is cast to String, and commit writes synchronously on the
        // calling thread.
        if (prefs == null) return;
        if (TextUtils.isEmpty(key)) return;
        if (value == null) return;

        if (value instanceof Integer) {
            prefs.edit().putInt(key, (int) value).commit();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (long) value).commit();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (boolean) value).commit();
        } else {
            prefs.edit().putString(key, (String) value).commit();
        }
    }

    public static boolean getBoolean(String key) {
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        } else {
            return defaultPrefs.getBoolean(key, false);
        }
    }

    public static String getString(String key) {
        if (prefs.contains(key)) {
            return prefs.getString(key, "");
        } else {
            return defaultPrefs.getString(key, "");
        }
    }

    public static void remove(String key) {
        defaultPrefs.edit().remove(key).commit();
        prefs.edit().remove(key).commit();
    }
}

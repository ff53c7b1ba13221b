/*
 * Wraps two SharedPreferences stores: a private one named by FPConstants.pn() and the app's
 * default store. Reads look in the private store first and fall back to the default one; writes go
 * only to the private store.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belnovex.android.ananti.FPConstants;

public class FPPreferences {
	
	public static FPPreferences instance;
	public static SharedPreferences appPrefs;
	public static SharedPreferences defaultPrefs;
	
	/**
	 * Rebinds both static stores on every call. The other methods read them, so this must run
	 * first.
	 */
	public static FPPreferences getInstance (Context context) {
		if (instance == null) {
			instance = new FPPreferences();
		}
		
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences (context);
		appPrefs = context.getSharedPreferences (FPConstants.getInstance().pn(), Context.MODE_PRIVATE);
		
		return instance;
	}
	
	/**
	 * Returns an empty string, false or -1 when neither store has the key.
	 */
	public static String getString (String key) {
		if (appPrefs.contains (key)) {
			return appPrefs.getString (key, "");
		} else {
			return defaultPrefs.getString (key, "");
		}
	}
	
	public static boolean getBoolean (String key) {
		if (appPrefs.contains (key)) {
			return appPrefs.getBoolean (key, false);
		} else {
			return defaultPrefs.getBoolean (key, false);
		}
	}
	
	public static int getInt (String key) {
		if (appPrefs.contains (key)) {
			return appPrefs.getInt (key, -1);
		} else {
			return defaultPrefs.getInt (key, -1);
		}
	}
	
	/**
	 * commit blocks until the value is stored. Null values and empty keys are ignored.
	 */
	public static void putValue (Object value, String key) {
		if (appPrefs == null) return;
		
		if (TextUtils.isEmpty (key)) return;
		
		if (value == null) return;
		else if (value instanceof Integer) {
			appPrefs.edit().putInt (key, (Integer) value).commit();
		} else if (value instanceof Long) {
			appPrefs.edit().putLong (key, (Long) value).commit();
		} else if (value instanceof Boolean) {
			appPrefs.edit().putBoolean (key, (Boolean) value).commit();
		} else {
			appPrefs.edit().putString (key, (String) value).commit();
		}
	}
	
	/**
	 * Clears both stores; otherwise a key removed only from the private store would still be read
	 * from the default one.
	 */
	public static void remove (String key) {
		defaultPrefs.edit().remove (key).commit();
		appPrefs.edit().remove (key).commit();
	}

}

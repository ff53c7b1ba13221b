/*
 * Thin wrapper over android.util.Log that writes only when BuildConfig.DEBUG is true, so with
 * DEBUG false every call does nothing. d also wraps the tag in square brackets.
 */
package com.belnovex.android.ananti;

import android.util.Log;

public class FPLogger {
    public static void e(String tag, String message, Throwable e) {
        if (BuildConfig.DEBUG) Log.e(tag, message, e);
    }

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d( "[" + tag + "]", message);
        }
    }

    public static void i(String tag, String message) {
        if (BuildConfig.DEBUG) Log.i(tag, message);
    }
}

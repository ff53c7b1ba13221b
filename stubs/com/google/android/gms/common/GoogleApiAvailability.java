package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' availability check (GoogleApiAvailability, an AAR library): there
 * are no Play services to ask on this machine, so the services always count as available (0).
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /** The services version the app asks for. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 0;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return 0;
    }

    /** Nothing is ever unavailable here, so there is nothing the user could resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** The intent that resolves a status, with the caller's tracking tag; none here. */
    public Intent getResolutionIntent(int status, Context context, String tag) {
        return null;
    }
}

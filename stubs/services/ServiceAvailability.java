package services;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services' availability check (GoogleApiAvailability, an AAR library): there
 * are no Play services to ask on this machine, so the services always count as available (0).
 */
public class ServiceAvailability {
    public static final ServiceAvailability instance = new ServiceAvailability();
    /** The services version the app asks for. */
    public static final int minVersion = 0;

    public int checkAvailability(Context context, int minVersion) {
        return 0;
    }

    /** Nothing is ever unavailable here, so there is nothing the user could resolve. */
    public boolean isResolvable(int status) {
        return false;
    }

    public Intent getResolutionIntent(int status, Context context, String tag) {
        return null;
    }
}

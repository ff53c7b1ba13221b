/*
 * Stores a successful registration and then tells the caller the result. onComplete writes the
 * values that were sent into FPPreferences, removes the old push, record and segment keys, reports
 * the install, records the token info per app key and restores the segment, in that order. Any
 * other code skips all of that. Errors pass straight to the listener.
 */
package com.belnovex.android;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPConstants;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkUtility;

/**
 * Result handler for registerDevice. 200, 201 and 504 store the registration with the token index
 * the server returned, drop the old push and segment data and report the install.
 */
class RegisterDeviceListener implements NetworkUtility.NetworkDeviceListener {

    /**
     * These are the arguments given to registerDevice, kept so that onComplete stores exactly the
     * values that were sent.
     */
    public final FPDeviceRegistration registration;
    public final NetworkUtility.ObjectListener listener;
    public final String token;
    public final String appKey;
    public final int timeZoneOffset;
    public final int deviceCode;
    public final int versionCode;
    public final String appVersion;
    public final String osVersion;
    public final String secretKey;

    public RegisterDeviceListener(FPDeviceRegistration registration, NetworkUtility.ObjectListener listener, String token, String appKey, int timeZoneOffset, int deviceCode, int versionCode, String appVersion, String osVersion, String secretKey) {
        this.registration = registration;
        this.listener = listener;
        this.token = token;
        this.appKey = appKey;
        this.timeZoneOffset = timeZoneOffset;
        this.deviceCode = deviceCode;
        this.versionCode = versionCode;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.secretKey = secretKey;
    }

    @Override
    public void onComplete(String code, String message, String fpToken) {
        if ("200".equals(code) || "201".equals(code) || "504".equals(code)) {
            // The returned instance is discarded; the call only comes before the static putValue
            // and remove calls below.
            FPPreferences.getInstance(FPUtility.context);
            // fpToken is the token index returned by the server; getTokenIdx and getDeviceIdx read
            // it back under this key.
            FPPreferences.putValue(fpToken, FPConstants.getInstance().ti());
            FPPreferences.putValue(token, FPConstants.getInstance().tn());
            FPPreferences.putValue(appKey, FPConstants.getInstance().ak());
            FPPreferences.putValue(timeZoneOffset, FPConstants.getInstance().tz());
            FPPreferences.putValue(deviceCode, FPConstants.getInstance().cc());
            // The same literal registerDevice sends.
            FPPreferences.putValue("3802", FPConstants.getInstance().fpv());
            FPPreferences.putValue(versionCode, FPConstants.getInstance().avc());
            FPPreferences.putValue(appVersion, FPConstants.getInstance().avn());
            FPPreferences.putValue(osVersion, FPConstants.getInstance().sv());

            // dpr is removed from defaultPrefs directly rather than through FPPreferences.remove;
            // commit writes the change synchronously before the next steps.
            FPPreferences.defaultPrefs.edit().remove(FPConstants.getInstance().dpr()).commit();
            // With pr gone, isPushEnabled sees no key and reports push as on.
            FPPreferences.remove(FPConstants.getInstance().pr());
            FPPreferences.remove(FPConstants.getInstance().dapr());
            FPPreferences.remove(FPConstants.getInstance().apr());
            // Removes CLOSED_MESSAGES, so campaign messages closed today may show again.
            FPUtility.getInstance(registration.context).clearPushRecords();
            FPPreferences.remove(FPConstants.getInstance().segid());
            FPPreferences.remove(FPConstants.getInstance().segd());

            FPDeviceRegistration.installApp(registration, appKey, secretKey, deviceCode);
            // This runs after installApp; it records the token index, package and app key for this
            // app key, which getDefaultParams later reads through getTokenIdxForKey.
            FPUtility.getInstance(registration.context).updateTokenInfo(appKey, fpToken, token);
            BelnoVexManager.getInstance(registration.context).restoreSegment();
        }
        // This runs for every code, failures included, and data is always null, so callers learn
        // only the code and message.
        if (listener != null) listener.onComplete(code, message, null);
    }

    @Override
    public void onError(String code, String message) {
        if (listener != null) listener.onError(code, message);
    }
}

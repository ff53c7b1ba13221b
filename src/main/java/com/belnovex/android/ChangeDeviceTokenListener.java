/*
 * Handles the server's answer to the token-change request that
 * FPDeviceRegistration.changeDeviceToken sends, and holds every argument of that request so it can
 * either save them or send the request again. On a 200 or 201 code it writes the sent values into
 * FPPreferences, updates the stored token info, restores the segment and, if shouldInstallApp is
 * set, sends the install request. Every completion then refreshes device info and passes the
 * result on to the caller's listener. On error, 404 and 503 clear local data and fall back to
 * registerDevice, and 5301 retries changeDeviceToken while the registration's shared retryCount
 * allows. Any other code goes to the caller's onError.
 */
package com.belnovex.android;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPConstants;
import com.belnovex.android.ananti.FPLogger;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkUtility;

class ChangeDeviceTokenListener implements NetworkUtility.NetworkDeviceListener {

    /**
     * The owning registration supplies the context and retryCount and is the target of the retry
     * and re-registration calls, so retries share one counter.
     */
    public final FPDeviceRegistration registration;
    public final String appKey;
    public final String secretKey;
    public final String token;
    public final int versionCode;
    public final String appVersion;
    public final String osVersion;
    public final int timeZoneOffset;
    public final int deviceCode;
    public final NetworkUtility.ObjectListener listener;
    /**
     * Mirrors the isUpFINPUSH argument of changeDeviceToken and is passed on unchanged when the
     * request is retried after 5301.
     */
    public final boolean shouldInstallApp;

    public ChangeDeviceTokenListener(FPDeviceRegistration registration, String appKey, String secretKey, String token, int versionCode, String appVersion, String osVersion, int timeZoneOffset, int deviceCode, NetworkUtility.ObjectListener listener, boolean shouldInstallApp) {
        this.registration = registration;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.token = token;
        this.versionCode = versionCode;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.timeZoneOffset = timeZoneOffset;
        this.deviceCode = deviceCode;
        this.listener = listener;
        this.shouldInstallApp = shouldInstallApp;
     }

    @Override
    public void onComplete(String code, String message, String fpToken) {
        // Only 200 and 201 count as success. Other codes skip the saving below but still reach the
        // device-info refresh and the listener call.
        if(code.equals("200") || code.equals("201")) {
            // 저장된 값이 없을 때만 기본값으로 채움
            String defaultTokenId = FPUtility.getInstance(registration.context).getStoredValue(4, appKey, FPConstants.getInstance().xix());
            // Called only for its side effect, and the result is discarded. It runs before the
            // static appPrefs and defaultPrefs fields are read.
            FPPreferences.getInstance(FPUtility.context);
            String tokenIdKey = FPConstants.getInstance().ti();
            // The key is read from appPrefs when that file holds it, otherwise from defaultPrefs,
            // with getStoredValue's result as the fallback. The next line writes the value back
            // under the same key.
            String tokenId = FPPreferences.appPrefs.contains(tokenIdKey)
                    ? FPPreferences.appPrefs.getString(tokenIdKey, defaultTokenId)
                    : FPPreferences.defaultPrefs.getString(tokenIdKey, defaultTokenId);
            // Saves each value sent with the request. On its next run updateDeviceRegistration
            // compares against these keys and finds no change.
            FPPreferences.getInstance(FPUtility.context).putValue(tokenId, FPConstants.getInstance().ti());
            FPPreferences.getInstance(FPUtility.context).putValue(token, FPConstants.getInstance().tn());
            FPPreferences.getInstance(FPUtility.context).putValue(appKey, FPConstants.getInstance().ak());
            FPPreferences.getInstance(FPUtility.context).putValue(timeZoneOffset, FPConstants.getInstance().tz());
            FPPreferences.getInstance(FPUtility.context).putValue(deviceCode, FPConstants.getInstance().cc());
            FPPreferences.getInstance(FPUtility.context).putValue("3802", FPConstants.getInstance().fpv());
            FPPreferences.getInstance(FPUtility.context).putValue(versionCode, FPConstants.getInstance().avc());
            FPPreferences.getInstance(FPUtility.context).putValue(appVersion, FPConstants.getInstance().avn());
            FPPreferences.getInstance(FPUtility.context).putValue(osVersion, FPConstants.getInstance().sv());

            // The callback's fpToken goes in the slot where updateDeviceRegistration's refresh
            // path passes getTokenIdx(), and the device token goes last.
            FPUtility.getInstance(registration.context).updateTokenInfo(appKey, fpToken, token);
            BelnoVexManager.getInstance(registration.context).restoreSegment();
            // Runs after updateTokenInfo, so installApp sees the new token state.
            if(shouldInstallApp) FPDeviceRegistration.installApp(registration,appKey, secretKey, deviceCode);
        }

        // Runs for every completion, success or not, with a DeviceTagRefreshListener bound to the
        // registration.
        BelnoVexManager.getInstance(registration.context).getDeviceInfo(new DeviceTagRefreshListener(registration));
        // The caller receives null, not fpToken, as the third argument.
        if(listener != null) listener.onComplete(code, message, null);
    }

    @Override
    public void onError(String code, String message) {
        FPLogger.d("chgDeviceToken", "code : "+code+" | message : "+message);
        // 404 and 503: local data is wiped and the device registered fresh. The return leaves the
        // listener to registerDevice's result.
        if("404".equals(code)) {
            FPUtility.getInstance(registration.context).removeDeviceToken(appKey);
            FPUtility.getInstance(registration.context).clearUserData();
            FPUtility.getInstance(registration.context).clearSubscribeData();
            FPUtility.getInstance(registration.context).clearPushData();
            registration.registerDevice(appKey, secretKey, token, versionCode, appVersion, osVersion, timeZoneOffset, deviceCode, listener);
            return;
        } else if("503".equals(code)) {
            FPUtility.getInstance(registration.context).removeDeviceToken(appKey);
            FPUtility.getInstance(registration.context).clearUserData();
            FPUtility.getInstance(registration.context).clearSubscribeData();
            FPUtility.getInstance(registration.context).clearPushData();
            registration.registerDevice(appKey, secretKey, token, versionCode, appVersion, osVersion, timeZoneOffset, deviceCode, listener);
            return;
        } else if("5301".equals(code)) {
            // Only updateDeviceRegistration resets retryCount to 0, so a changeDeviceToken started
            // directly continues from the count left by the last run. Once the count reaches 3,
            // another 5301 falls through to the caller's onError.
            if(registration.retryCount < 3){
                registration.retryCount ++;
                // A new ChangeDeviceTokenListener is made inside changeDeviceToken. It gets the
                // same listener and install flag.
                registration.changeDeviceToken(appKey, secretKey, token, versionCode, appVersion, osVersion, timeZoneOffset, deviceCode, shouldInstallApp, listener);
                return;
            }
        }

        // Reached for 5301 after the retries run out and for every other error code.
        if(listener != null) listener.onError(code, message);
    }
}

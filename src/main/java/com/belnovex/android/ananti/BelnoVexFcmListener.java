/*
 * Receives Firebase Cloud Messaging messages, filters them, and hands the ones that remain to a
 * subclass as a Bundle through the abstract onMessage. Silent pushes are dropped first. Then, when
 * a stored push preference exists and push is disabled, the message is dropped too. The data map
 * is copied into a Bundle, a message whose data.msgTag equals the previous one is discarded, and a
 * receipt URL is requested in the background when one is present. isAppForeground reports whether
 * this process is in the foreground while the screen is unlocked.
 */
package com.belnovex.android.ananti;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BelnoVexFcmListener extends FirebaseMessagingService {

    /**
     * Static, so it is shared by every instance in the process; it holds the last delivered
     * data.msgTag, which the next message is compared against.
     */
    public static String lastMsgTag = "";

    /**
     * Subclasses get the application context and the message data, keyed by the same keys as the
     * original data map.
     */
    public abstract void onMessage(Context context, Bundle bundle);

    // FireBase Message 받는 곳
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            FPLogger.d("BelnoVexFcmListener", "onMessageReceived");
            if (BelnoVexManager.isSilentPush(remoteMessage)) {
                return;
            }

            // The enabled check runs only when the preference key has been stored, so a device
            // that never saved the setting still receives pushes.
            boolean state = FPPreferences.init(FPUtility.with(this).appContext).prefs.contains(FPConstants.getInstance().pr());
            if (state) {
                if (!FPUtility.with(this).isPushEnabled()) {
                    FPLogger.d("BelnoVexFcmListener", "Device Push Receive Disable");
                    return;
                }
            }

            JSONObject jsonObj = new JSONObject(remoteMessage.getData());
            Bundle bundle = new Bundle();
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObj.getString(key);
                bundle.putString(key, value);
            }

            if (bundle.containsKey("data.msgTag")) {
                String msgTag = bundle.getString("data.msgTag");
                if (msgTag != null) {
                    // Only back-to-back repeats are dropped: tags A, A, B, A deliver the first A,
                    // drop the second, then deliver B and the last A.
                    if (lastMsgTag.equals(msgTag)) {
                        return;
                    } else {
                        lastMsgTag = bundle.getString("data.msgTag");
                    }
                }
            }

            if(bundle.containsKey("data.rcvchkUrl")) {
                NetworkUtility networkUtility = new NetworkUtility(this);
                String rcvchkUrl = bundle.getString("data.rcvchkUrl");
                // Without a network the receipt request is skipped, but onMessage still runs.
                if (FPUtility.with(networkUtility.context).isNetworkAvailable()) {
                    networkUtility.new ReceiveUrlClass().executeOnExecutor(networkUtility.executor, rcvchkUrl);
                }
            }

            onMessage(getApplicationContext(), bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAppForeground() {
        KeyguardManager myKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // A locked screen counts as not foreground, whatever the process importance.
        if (myKM.inKeyguardRestrictedInputMode()) {
            return false;
        }

        int myPid = Process.myPid();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        // getRunningAppProcesses may return null, or a list without this pid; both cases give
        // false.
        if(list != null)
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == myPid) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }

        return false;
    }
}

package com.torreren.magicapp.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnovex.android.ananti.BelnoVexFcmListener;
import com.belnovex.android.ananti.FingerNotification;

/**
 * The app's FCM service (declared with the MESSAGING_EVENT filter): every push that the SDK's
 * listener lets through is shown as a notification that opens the main screen with the push's
 * data as extras.
 */
public class PushService extends BelnoVexFcmListener {

    @Override
    public void onMessage(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.torreren.magicapp.activity.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        new FingerNotification(context).showNotification(bundle, pendingIntent);
    }
}

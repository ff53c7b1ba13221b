package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import messaging.PushMessage;

/**
 * Stand-in for Firebase Cloud Messaging's service (an AAR library): a framework Service that is
 * handed each incoming message.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(PushMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

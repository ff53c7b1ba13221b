/*
 * Receives the data.imgUrl download for showTextNotification's system-styled builder. A picture
 * turns it into a big-picture notification, and a failed download posts it as the grouped big-text
 * notification, so the notification appears either way.
 */
package com.belnovex.android.ananti;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

class TextNotificationImageListener implements NetworkUtility.NetworkBitmapListener {

    public final FingerNotification notification;
    public final NotificationCompat.Builder builder;

    public TextNotificationImageListener(FingerNotification fingerNotification, NotificationCompat.Builder builder) {
        this.notification = fingerNotification;
        this.builder = builder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onComplete(String urlStr, String responseJson, Bitmap bitmap) {
        // No group summary is posted on this path, unlike the fallback path.
        FingerNotification.notifyBigPicture(notification, builder, bitmap);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onError(String urlStr, String errorMessage) {
        notification.notifyWithGroup(builder);
    }
}

/*
 * Receives the result of downloading data.imgUrl for a collapsible custom notification that
 * showBaseNotification built. It holds that builder and collapsed view until the callback arrives.
 */
package com.belnovex.android.ananti;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

class BaseNotificationImageListener implements NetworkUtility.NetworkBitmapListener {
    public final FingerNotification notification;
    public final NotificationCompat.Builder builder;
    public final RemoteViews views;

    public BaseNotificationImageListener(FingerNotification fingerNotification, NotificationCompat.Builder builder, RemoteViews views) {
        this.notification = fingerNotification;
        this.builder = builder;
        this.views = views;
    }

    @Override
    public void onComplete(String urlStr, String responseJson, Bitmap bitmap) {
        // The picture fills the expanded layout. It also fills the collapsed view's large icon
        // when no title image is used.
        FingerNotification.notifyBigPictureCustom(notification, builder, views, bitmap);
    }

    @Override
    public void onError(String urlStr, String errorMessage) {
        notification.notifyBigText(builder, views);
    }
}

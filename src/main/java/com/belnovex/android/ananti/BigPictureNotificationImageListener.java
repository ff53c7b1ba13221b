/*
 * Receives the data.imgUrl download for showBigPictureNotification, whose collapsed view already
 * shows the title image. On failure, that title-image view is posted with the text layout through
 * notifyBigText.
 */
package com.belnovex.android.ananti;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

class BigPictureNotificationImageListener implements NetworkUtility.NetworkBitmapListener {
    public final FingerNotification notification;
    public final NotificationCompat.Builder builder;
    public final RemoteViews views;

    public BigPictureNotificationImageListener(FingerNotification fingerNotification, NotificationCompat.Builder builder, RemoteViews views) {
        this.notification = fingerNotification;
        this.builder = builder;
        this.views = views;
    }

    @Override
    public void onComplete(String urlStr, String responseJson, Bitmap bitmap) {
        // When expanded is true, the custom picture layout is used. Otherwise the title-image view
        // becomes the collapsed content and the system big-picture style carries the downloaded
        // picture.
        if (notification.expanded) {
            FingerNotification.notifyBigPictureCustom(notification, builder, views, bitmap);
        } else {
            builder.setCustomContentView(views);
            FingerNotification.notifyBigPicture(notification, builder, bitmap);
        }

    }

    @Override
    public void onError(String urlStr, String errorMessage) {
        notification.notifyBigText(builder, views);
    }
}

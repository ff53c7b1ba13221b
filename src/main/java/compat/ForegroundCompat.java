package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Foreground start of the lock service on API 29 and later, which takes a service type. */
public final class ForegroundCompat {

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(1000, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }
}

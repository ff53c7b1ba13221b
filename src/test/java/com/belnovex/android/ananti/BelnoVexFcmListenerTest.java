/*
 * Hands data messages to the app's FCM service as FCM delivers them, and checks the notifications
 * posted through Robolectric's ShadowNotificationManager. setUp resets the static lastMsgTag,
 * starts the push server and registers the device through BelnoVexManager. It then resolves the
 * service class from the MESSAGING_EVENT filter and creates it with Robolectric. receive() builds
 * each message, and the tests check text, channel, group, content intent, custom views, big
 * picture, delivery receipt, or that a push is dropped.
 */
package com.belnovex.android.ananti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;


import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import pushserver.PushServer;

/** Pushes handed to the app's push service as FCM hands them, shown by FingerNotification. */
@RunWith(RobolectricTestRunner.class)
public class BelnoVexFcmListenerTest {

    /**
     * Sent URL-encoded in data.message, while the assertions expect this decoded text, so it must
     * survive the encode and decode round trip.
     */
    static final String MESSAGE = "오늘 스파 20% 할인";

    Context context;
    PushServer server;
    PushServer.Device device;
    BelnoVexManager manager;
    NotificationManager notificationManager;
    ShadowNotificationManager notifications;
    BelnoVexFcmListener service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // lastMsgTag is static and the repeat check rests on it, so it is cleared before each
        // test.
        BelnoVexFcmListener.lastMsgTag = "";
        server = BelnoVexManagerTest.startServer(context);
        manager = BelnoVexManager.getInstance(context);
        BelnoVexManagerTest.call(manager::setDevice);
        device = server.devices.get(BelnoVexManager.getDeviceIdx(context));
        notificationManager = context.getSystemService(NotificationManager.class);
        notifications = shadowOf(notificationManager);
        // FCM finds the app's service by its MESSAGING_EVENT filter.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // The class is found through the PackageManager, so the test breaks if the manifest filter
        // does not point at a service.
        Class<? extends Service> type = Class.forName(context.getPackageManager().resolveService(event, 0).serviceInfo.name).asSubclass(Service.class);
        // The cast fails if the resolved service is not a BelnoVexFcmListener.
        service = (BelnoVexFcmListener) Robolectric.buildService(type).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A data message from the push server: keys and values in turn. */
    void receive(String msgTag, String... more) throws Exception {
        // Extra pairs are put after the defaults, so a pair can override a default key; an odd
        // number of extras throws ArrayIndexOutOfBoundsException.
        Map<String, String> data = new HashMap<>();
        data.put("data.src", "fp");
        data.put("data.msgTag", msgTag);
        data.put("data.title", "Spa");
        data.put("data.message", URLEncoder.encode(MESSAGE, "UTF-8"));
        data.put("data.time", "2024-05-07 09:30:00");
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("push").setData(data).build());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void plainMessageIsPostedInItsChannelOpensTheMainScreenAndIsReceipted() throws Exception {
        // The receipt URL comes from the server, which records the tag once the app reports
        // delivery; this happens asynchronously, hence the waitFor at the end.
        receive("101", "data.rcvchkUrl", server.receiptUrl(device, "101"));

        // The message is posted under id 1 and the fingerGroup summary under id 9999.
        Notification posted = notifications.getNotification(1);
        assertEquals("Spa", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MESSAGE, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MESSAGE, posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(true, posted.extras.getBoolean(Notification.EXTRA_SHOW_WHEN));
        assertEquals("channel_01", posted.getChannelId());
        assertNotNull(notificationManager.getNotificationChannel("channel_01"));
        assertEquals("fingerGroup", notifications.getNotification(9999).getGroup());

        // Tapping opens the main activity with the message tag as an extra.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.torreren.magicapp.activity.MainActivity", opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("data.msgTag"));

        BelnoVexManagerTest.waitFor(() -> device.receipts.contains("101"));
    }

    @Test
    public void colorsGiveTheCustomViewsWithTitleTextAndDate() throws Exception {
        // A font color and a background color switch the notification to custom views.
        receive("102", "data.fontcolor", "#336699", "data.bgcolor", "#fec");

        Notification posted = notifications.getNotification(1);
        // Applying the RemoteViews into a FrameLayout inflates real views, so their text and
        // colors can be read.
        View collapsed = posted.contentView.apply(context, new FrameLayout(context));
        assertEquals("Spa", text(collapsed, ResourceIds.id.txtTitle));
        assertEquals(MESSAGE, text(collapsed, ResourceIds.id.txtContents));
        assertEquals("24/5/7", text(collapsed, ResourceIds.id.txtDate));
        assertEquals(Color.parseColor("#336699"), ((TextView) collapsed.findViewById(ResourceIds.id.txtTitle)).getCurrentTextColor());
        // The short form #fec expands each digit twice, giving ffeecc, with an opaque alpha of ff.
        assertEquals(0xffffeecc, ((ColorDrawable) collapsed.findViewById(ResourceIds.id.content_container).getBackground()).getColor());

        // The expanded view shows the message in its own text field.
        View expanded = posted.bigContentView.apply(context, new FrameLayout(context));
        assertEquals(MESSAGE, text(expanded, ResourceIds.id.txtBigContents));
    }

    @Test
    public void imagePushShowsTheBigPictureFetchedFromTheServer() throws Exception {
        // The server serves the launcher icon's bytes under a URL handed to the push as
        // data.imgUrl.
        String url = server.image("spa.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png")));

        receive("103", "data.img", "1", "data.imgUrl", url);
        // The picture is fetched before posting, so the test waits for the notification to appear.
        BelnoVexManagerTest.waitFor(() -> notifications.getNotification(1) != null);

        Notification posted = notifications.getNotification(1);
        assertEquals(Notification.BigPictureStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
        assertEquals(48, picture.getWidth());
        assertEquals(MESSAGE, posted.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void silentRepeatedAndSwitchedOffPushesAreDropped() throws Exception {
        // The #silent=yes sound value posts nothing.
        receive("104", "data.sound", "#silent=yes");
        assertEquals(0, notifications.size());

        receive("105");
        assertNotNull(notifications.getNotification(1));
        // After cancelAll, a notification at id 1 could only come from the repeated push, so its
        // absence shows the repeat was dropped.
        notificationManager.cancelAll();
        receive("105");
        assertNull(notifications.getNotification(1));

        // Switching push off through the manager makes the next push post nothing.
        BelnoVexManagerTest.call(a -> manager.setPushEnable(false, a));
        receive("106");
        assertEquals(0, notifications.size());
    }
}

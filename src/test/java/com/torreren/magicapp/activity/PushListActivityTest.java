/*
 * Drives the push list screen under Robolectric against a local push server that each test starts
 * and stops. Each test registers the device through the SDK manager, sends pushes to that device's
 * server record, opens the screen with an intent and waits for its list to get an adapter before
 * reading rows. The last test instead starts the main screen with the app API server running. It
 * then opens the list through the page bridge and checks that coming back makes the main screen
 * fetch both push counts again.
 */
package com.torreren.magicapp.activity;

import static com.belnovex.android.ananti.BelnoVexManagerTest.call;
import static com.belnovex.android.ananti.BelnoVexManagerTest.startServer;
import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.bridge2.JsBridge;

import appapi.AppApiServer;

import com.belnovex.android.ananti.BelnoVexManager;
import com.torreren.magicapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pushserver.PushServer;

/** The push list screen, opened as the page opens it, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushListActivityTest {
    /**
     * Formatted once when the class loads, in the default time zone, so every push sent as current
     * carries the same string and the date row can be compared with it exactly.
     */
    static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

    Context context;
    PushServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Registers this device through the manager, waiting on the call, and gives the server's
     * record kept under the device index the manager then holds; pushes are addressed to that
     * record.
     */
    PushServer.Device register() throws Exception {
        call(BelnoVexManager.getInstance(context)::setDevice);
        return server.devices.get(BelnoVexManager.getDeviceIdx(context));
    }

    /**
     * A text-mode push whose title and content come from the tag, so for tag m2 the row must read
     * Title m2 and Content m2.
     */
    void push(PushServer.Device device, String msgTag, String date) throws Exception {
        server.push(device, new JSONObject().put("msgTag", msgTag).put("mode", "T").put("title", "Title " + msgTag)
                .put("content", "Content " + msgTag).put("date", date));
    }

    /** Opens the screen and waits for its list; gives the list view. */
    ListView open(Intent intent) throws Exception {
        ListView list = Robolectric.buildActivity(PushListActivity.class, intent).setup().get().findViewById(R.id.push_list);
        // The list gets its adapter after an asynchronous load, so the test polls for it before
        // reading any row.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theAnantiListShowsThePushesInTheirDisplayPeriod() throws Exception {
        PushServer.Device device = register();
        push(device, "m1", NOW);
        // Dated long before now, this push falls outside the display period: three pushes go out
        // but two rows are expected, with m2, sent last, on top.
        push(device, "old", "2020-01-01 09:00:00");
        push(device, "m2", NOW);

        ListView list = open(new Intent(context, PushListActivity.class));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Title m2", text(row, R.id.push_item_title));
        assertEquals("Content m2", text(row, R.id.push_item_content));
        assertEquals(NOW, text(row, R.id.push_item_date));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }

    @Test
    public void anEmptyListShowsTheLineSayingThereAreNone() throws Exception {
        register();
        ListView list = open(new Intent(context, PushListActivity.class));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void theEjListLoadsThroughTheSameSdk() throws Exception {
        push(register(), "m1", NOW);
        // Passing is_ananti as false selects the other list, which still reads the same pushes
        // through the SDK.
        ListView list = open(new Intent(context, PushListActivity.class).putExtra("is_ananti", false));
        assertEquals("Title m1", text(list.getAdapter().getView(0, null, list), R.id.push_item_title));
    }

    @Test
    public void backFromThePushListThePushCountsAreAskedAgain() throws Exception {
        AppApiServer api = AppApiServer.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.pushEnabled);
            // The main screen registered the device on its start, so the manager already holds its
            // index and the push reaches that record.
            push(server.devices.get(BelnoVexManager.getDeviceIdx(context)), "m1", NOW);

            new JsBridge(main).showPushList();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // The list must be started for a result with this request code and without the
            // is_ananti extra.
            assertEquals(9104, started.requestCode);
            assertFalse(started.intent.hasExtra("is_ananti"));
            // A cancelled return is enough: the main screen asks both counts again whatever the
            // result, and the wait ends once each count shows the single push.
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            waitFor(() -> main.remotePushCount == 1 && main.localPushCount == 1);
        } finally {
            // Stopped in finally so a failed assertion does not leave the app API server running
            // into the next test.
            api.stop();
        }
    }
}

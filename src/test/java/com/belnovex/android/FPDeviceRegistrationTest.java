/*
 * Runs FPDeviceRegistration.updateDeviceRegistration against a PushServer started for each test,
 * checking the result codes given to its listener and what the server recorded. setUp clears the
 * BelnoVexManager singleton before starting the server, so getInstance builds a new manager for
 * this context. tearDown stops the server.
 */
package com.belnovex.android;

import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

/** The EJ copy's device registration, on the ananti classes, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FPDeviceRegistrationTest {

    Context context;
    PushServer server;
    FPDeviceRegistration registration = new FPDeviceRegistration();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes the following getInstance create a manager for this test's
        // context.
        BelnoVexManager.instance = null;
        server = PushServer.start(context);
        BelnoVexManager.getInstance(context);
        registration.context = context;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The code the update answers with. */
    String update(String token) throws InterruptedException {
        // Either callback fills the one-element array, and update() waits until it is non-null, so
        // an error ends the wait just as completion does.
        String[] code = new String[1];
        registration.updateDeviceRegistration(BelnoVexManager.getAppKey(), BelnoVexManager.getAppSecret(), token, new NetworkUtility.ObjectListener() {
            public void onError(String resultCode, String message) { code[0] = resultCode; }
            public void onComplete(String resultCode, String message, JSONObject data) { code[0] = resultCode; }
        });
        waitFor(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void updateDeviceRegistrationRegistersTheDeviceOnceAndThenOnlyConnects() throws Exception {
        // The first update answers 200 and records one install, with the token stored as pd and
        // psv 3802 in the device's registration.
        assertEquals("200", update("ej-token"));
        waitFor(() -> server.installs.size() == 1);
        PushServer.Device device = server.devices.get(BelnoVexManager.getDeviceIdx(context));
        assertEquals("ej-token", device.registration.get("pd"));
        assertEquals("3802", device.registration.get("psv"));

        // Repeating the same token answers 504 and only connects, so the device's connection count
        // reaches 1 and no second device appears.
        assertEquals("504", update("ej-token"));
        waitFor(() -> device.connections == 1);
        assertEquals(1, server.devices.size());
    }

    @Test
    public void aNewTokenChangesTheRegisteredDevice() throws Exception {
        assertEquals("200", update("ej-token"));
        // A new token answers 200 and changes the same device's pd and the token BelnoVexManager
        // keeps.
        assertEquals("200", update("ej-token-2"));
        assertEquals(1, server.devices.size());
        assertEquals("ej-token-2", server.devices.get(BelnoVexManager.getDeviceIdx(context)).registration.get("pd"));
        assertEquals("ej-token-2", BelnoVexManager.getToken(context));

        // A change refused with 503 registers the device anew and answers with that alone.
        server.changeRefusal = "503";
        assertEquals("200", update("ej-token-3"));
        // The new registration adds a second device on the server.
        assertEquals(2, server.devices.size());
    }
}

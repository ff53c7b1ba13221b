/*
 * Runs Alv2Service jobs against StandInLock objects on Robolectric's shadow Bluetooth adapter.
 * scanning() builds and creates the service and lets a job Consumer pick the scan mode and its
 * inputs. It then sets the fields onStartCommand would set, starts an LE scan with the service as
 * callback and runs TimeoutTask every 20 ms. The test makes a lock advertise, and result() waits
 * until the service stops itself and returns its newest action_notify broadcast. The static scan
 * fields of BaseBleService and the controller field carry over between these steps, so setUp
 * resets the first and each result() call must follow the scanning() that made its service.
 */
package com.zallania.alv2core.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;

import app.ble.CursorRecord;
import app.ble.TimeoutTask;

import database.AuthDbHelper;
import database.AuthRecord;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.lock.StandInLock;

/**
 * The lock jobs through the service and the stand-in lock. The licence check refuses every start
 * (its public key is blank), so each job begins with the service as onStartCommand leaves it after
 * the check.
 */
@RunWith(RobolectricTestRunner.class)
public class Alv2ServiceTest {

    private static final String MAC = "C0:FF:EE:00:12:03";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The locks advertise on this adapter while the service scans on the one its BluetoothManager
     * returns; the check on getLeScanCallbacks in the stop test relies on both being the same
     * shadowed adapter.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ServiceController<Alv2Service> controller;

    @Before
    public void setUp() {
        shadowOf(adapter).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService("location")).setProviderEnabled("gps", true);
        // Both fields are static and outlive each service instance; a lastScanTime at the epoch
        // keeps a repeated room from being skipped as recent.
        BaseBleService.lastScanId = -1L;
        BaseBleService.lastScanTime = new Date(0L);
    }

    /** The service after the check: its job and thresholds set, the scan and the timer running. */
    private Alv2Service scanning(int scanTimeout, Consumer<Alv2Service> job) {
        // create() runs onCreate only, so every field that onStartCommand would set is written by
        // hand below.
        controller = Robolectric.buildService(Alv2Service.class).create();
        Alv2Service service = controller.get();
        // Every lock below advertises at -50, stronger than both thresholds.
        service.rssiThreshold = -70;
        service.commonRssiThreshold = -65;
        // The job runs before the Bluetooth fields are set and only chooses scanMode and that
        // mode's inputs.
        job.accept(service);
        service.bluetoothManager = (BluetoothManager) service.getSystemService("bluetooth");
        service.bluetoothAdapter = service.bluetoothManager.getAdapter();
        // The scanTimeout argument is stored here: 300 for the scan that finds no lock, 1000 and
        // 5000 where a lock advertises.
        service.sessionId = scanTimeout;
        service.pendingResult = 0;
        service.lastStatusTime = new Date();
        // A refused start leaves the service in state 1, as the last test checks, so state 2 is
        // set by hand before the scan.
        service.setState(2);
        // A null UUID array means no service filter; the service itself receives every
        // advertisement as the LeScanCallback.
        assertTrue(service.bluetoothAdapter.startLeScan(null, service));
        service.timeoutTimer = new Timer();
        // TimeoutTask runs every 20 ms on the Timer's own thread rather than the main looper,
        // which is why result() polls with sleeps.
        service.timeoutTimer.schedule(new TimeoutTask(service), new Date(), 20L);
        return service;
    }

    private static Consumer<Alv2Service> unlock(CursorRecord key) {
        return service -> {
            // Unlocking uses the service's authCallback mode with the given key row as its cached
            // entry.
            service.scanMode = service.authCallback;
            service.cacheEntry = key;
            service.useKeyCache = true;
        };
    }

    /** The key row that action_auth loads by its id. */
    private CursorRecord stored(StandInLock.Key key) {
        AuthDbHelper helper = new AuthDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Writes the key's card and info as a new row and keeps its id to read that row back.
        long id = new AuthRecord(key.card, key.info).insert(db);
        Cursor cursor = db.query("alv2_key", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        // The cursor must sit on the row before CursorRecord reads it.
        cursor.moveToNext();
        CursorRecord record = new CursorRecord(cursor);
        // loadDetails needs the open database, so the cursor and helper are closed only after it.
        record.loadDetails(db);
        cursor.close();
        helper.close();
        return record;
    }

    /** Waits until the service stops itself, destroys it, and returns its result broadcast. */
    private Intent result(Alv2Service service) throws InterruptedException {
        // Polls every 20 ms up to 500 times, about 10 s, before failing.
        for (int i = 0; !shadowOf(service).isStoppedBySelf(); i++) {
            assertTrue("the service did not stop", i < 500);
            Thread.sleep(20);
        }
        controller.destroy();
        // Idling the main looper runs whatever the service posted there, so its final broadcast is
        // in the shadow's list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches from the newest broadcast backwards, so the second service of a test gives its
        // own result. With no action_notify broadcast, the index runs below zero and the test
        // fails with an exception.
        for (int i = sent.size() - 1; ; i--) {
            if ("com.zallania.miwasppservice.action_notify".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
    }

    @Test
    public void unlockSendsRoomAndCardDataAndStoresTheAuditRecord() throws Exception {
        // The second constructor argument comes back as ext_unlock_room_type (250) and the third
        // as ext_unlock_room (1203).
        StandInLock lock = new StandInLock(MAC, 250, 1203);
        StandInLock.Key key = StandInLock.issue(1203);
        lock.keys.add(key);
        lock.audit = true;
        Alv2Service service = scanning(5000, unlock(stored(key)));
        lock.advertise(adapter, -50);

        Intent result = result(service);
        // 100 marks an unlock result; the receive and set-RSSI jobs below report 101 and 102.
        assertEquals(100, result.getIntExtra("ext_notify_type", 0));
        assertEquals(0, result.getIntExtra("ext_result", -1));
        assertEquals(1203L, result.getLongExtra("ext_unlock_room", 0));
        assertEquals(250, result.getIntExtra("ext_unlock_room_type", 0));
        assertEquals(0, lock.auditStatus);
    }

    @Test
    public void scanWithoutAMatchingLockEndsWith249Or250() throws Exception {
        Alv2Service service = scanning(300, unlock(stored(StandInLock.issue(1203))));
        assertEquals(249, result(service).getIntExtra("ext_result", -1));

        // This second scan does see a lock, but it is for room 1204 while the key is for 1203. So
        // it ends with 250 rather than the 249 of a scan that sees nothing.
        StandInLock otherRoom = new StandInLock(MAC, 2, 1204);
        service = scanning(1000, unlock(stored(StandInLock.issue(1203))));
        otherRoom.advertise(adapter, -50);
        assertEquals(250, result(service).getIntExtra("ext_result", -1));
    }

    @Test
    public void lockErrorIsPassedOnAndKept() throws Exception {
        // The key is stored in the app but never added to lock.keys, so the lock answers with its
        // unknown-key error.
        StandInLock lock = new StandInLock(MAC, 1, 1203);
        Alv2Service service = scanning(5000, unlock(stored(StandInLock.issue(1203))));
        lock.advertise(adapter, -50);

        assertEquals(StandInLock.ERROR_UNKNOWN_KEY, result(service).getIntExtra("ext_result", -1));
        SharedPreferences ng = app.getSharedPreferences("ng.dat", 0);
        assertEquals(StandInLock.ERROR_UNKNOWN_KEY, ng.getInt("ng.error", 0));
        assertEquals(1203L, ng.getLong("ng.room", 0));
    }

    @Test
    public void secondUnlockUsesTheCachedSessionKey() throws Exception {
        StandInLock lock = new StandInLock(MAC, 2, 1203);
        StandInLock.Key key = StandInLock.issue(1203);
        lock.keys.add(key);
        // One CursorRecord serves both sessions.
        CursorRecord stored = stored(key);
        for (int session = 0; session < 2; session++) {
            // The same room again within 10 s is otherwise skipped.
            BaseBleService.lastScanTime = new Date(0L);
            Alv2Service service = scanning(5000, unlock(stored));
            lock.advertise(adapter, -50);
            assertEquals(0, result(service).getIntExtra("ext_result", -1));
        }
        // Two successful unlocks with a single key exchange show that the second session reused
        // what the first set up.
        assertEquals(1, lock.keyExchanges);
    }

    @Test
    public void receivedKeyIsStoredAndItsRowReported() throws Exception {
        StandInLock issuer = new StandInLock(MAC, StandInLock.ISSUER, 1203);
        Alv2Service service = scanning(5000, s -> {
            s.scanMode = s.recvCallback;
            s.recvRoom = 1203;
            s.errorCount = 60;
        });
        issuer.advertise(adapter, -50);

        Intent result = result(service);
        assertEquals(101, result.getIntExtra("ext_notify_type", 0));
        assertEquals(0, result.getIntExtra("ext_result", -1));
        // No key is stored by this test itself, so the first row read back is the one the receive
        // job wrote.
        AuthRecord key = AuthRecord.loadAll(new AuthDbHelper(app).getReadableDatabase()).iterator().next();
        assertEquals(key.id, result.getLongExtra("ext_key_id", -1));
        assertEquals(1203L, key.room);
        assertEquals("ROOM-1203", key.keyName);
        // Arrays.copyOf pads or cuts the issuer's card to the 16 bytes the stored cardId holds.
        assertArrayEquals(Arrays.copyOf(issuer.keys.get(0).card, 16), key.cardId);
    }

    @Test
    public void setRssiWritesTheValueToTheLock() throws Exception {
        StandInLock lock = new StandInLock(MAC, 1, 1203);
        Alv2Service service = scanning(5000, s -> {
            s.scanMode = s.setRssiCallback;
            s.setRssi = -58;
        });
        lock.advertise(adapter, -50);

        Intent result = result(service);
        assertEquals(102, result.getIntExtra("ext_notify_type", 0));
        assertEquals(0, result.getIntExtra("ext_result", -1));
        // The threshold reaches the lock as one signed byte; -58 fits in that range.
        assertEquals(Byte.valueOf((byte) -58), lock.rssiThreshold);
    }

    @Test
    public void stopDuringTheScanEndsWith252() throws Exception {
        Alv2Service service = scanning(5000, unlock(stored(StandInLock.issue(1203))));
        // What onStartCommand does for action_scan_stop once a serial passes.
        service.stopScan();
        service.resultCode = 252;
        service.finishOrDisconnect();

        // stopScan must have taken the service's callback off the adapter.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(252, result(service).getIntExtra("ext_result", -1));
    }

    @Test
    public void startWithAnySerialIsRefused() {
        controller = Robolectric.buildService(Alv2Service.class).create();
        Alv2Service service = controller.get();
        // The serial is 112 characters, 16 repeated 7 times, and is still refused.
        Intent start = new Intent(app, Alv2Service.class).setAction("action_recv")
                .putExtra("ext_serial", "0123456789abcdef".repeat(7)).putExtra("ext_recv_room", 1203L);

        // 2 is Service.START_NOT_STICKY, so the system does not restart the service after refusing
        // it.
        assertEquals(2, service.onStartCommand(start, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, service.state);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}

/*
 * Drives the main screen's JsBridge the way the page would, calling its methods directly and
 * reading each reply back from the last script the WebView evaluated. setUp reuses a
 * MainActivityTest instance for its server setup and first start, then picks up the bridge the
 * activity registered under "android"; tearDown stops the servers through the same instance. The
 * helpers build key JSON from StandInLock-issued card and info bytes, count rows in the alv2_key
 * table, and read the QR code inside a PNG data URI with ZXing. The tests cover mobile keys, the
 * lock service's auth, window and version requests, and push.
 */
package com.torreren.magicapp.activity;

import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.WindowManager;

import app.bridge2.JsBridge;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torreren.magicapp.R;
import com.zallania.alv2core.ble.Alv2Service;

import database.AuthDbHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import pushserver.PushServer;

import standin.lock.StandInLock;

/** The page's bridge on the running main screen: each answer is the script the WebView evaluates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsBridgeTest {
    /** The start as MainActivityTest runs it, with the stand-ins up. */
    final MainActivityTest main = new MainActivityTest();
    Context context = RuntimeEnvironment.getApplication();
    PushServer push;
    MainActivity activity;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // Declared before main.start, so every bridge call reports Bluetooth LE as present until a
        // test clears the feature again, as the copy test does.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        main.setUp();
        main.start();
        push = main.push;
        activity = main.activity;
        // The instance the activity registered as the page's "android" interface, so these calls
        // reach the same object the page's script would.
        bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    /** The page's last answer: the JSON that the evaluated script hands to the page. */
    JSONObject answer() throws Exception {
        // Bridge work posted to the main thread only runs once the looper is idled; reading the
        // script first would give the previous answer.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // The script has the form bridgeCall(<json>); so the 11 characters of "bridgeCall(" and
        // the trailing ");" are cut off, e.g. bridgeCall({"type":"x"}); gives {"type":"x"}. When
        // nothing has been evaluated yet the answer is null.
        return script == null ? null : new JSONObject(script.substring("bridgeCall(".length(), script.length() - 2));
    }

    static String day(int days) {
        // The 86400000L literal makes the day count a long product, so large offsets cannot
        // overflow int; day(0) is today, day(-1) yesterday, as eight digits of year, month and
        // day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /**
     * A key the page would send: check-in at 15:00 on day from and check-out at 11:00 on day to,
     * both as yyyyMMddHHmm, with card and info bytes from StandInLock.issue. NO_WRAP keeps the
     * Base64 free of line breaks inside the JSON string.
     */
    static JSONObject key(int keyId, long room, int from, int to) throws Exception {
        StandInLock.Key issued = StandInLock.issue(room);
        return new JSONObject().put("keyId", keyId).put("room", room).put("checkin", day(from) + "1500")
                .put("checkout", day(to) + "1100").put("card", Base64.encodeToString(issued.card, Base64.NO_WRAP))
                .put("info", Base64.encodeToString(issued.info, Base64.NO_WRAP));
    }

    /**
     * Counts alv2_key rows whose key_name matches, or all rows when keyName is null; it opens its
     * own helper and closes the cursor and database each time.
     */
    int rows(String keyName) {
        SQLiteDatabase db = new AuthDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query("alv2_key", null, keyName == null ? null : "key_name=?",
                keyName == null ? null : new String[] { keyName }, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    static String decodeQr(String dataUri) throws Exception {
        // Drops the "data:image/png;base64," prefix and decodes the rest to PNG bytes.
        byte[] png = Base64.decode(dataUri.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE tells the reader the image holds only the code with no surroundings; decode
        // throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void mobileKeysAreSavedCountedCopiedDeletedAndValidated() throws Exception {
        // With no keys saved the count is 0.
        bridge.hasMobileKey();
        assertEquals(0, answer().getJSONObject("data").getInt("count"));
        // An empty key list and a copy of a key that does not exist give no answer, so the last
        // answer is still hasMobileKey's.
        bridge.REQ_INIT_MOBILE_KEY("");
        bridge.REQ_MOBILE_KEY_COPY("1");
        assertEquals("hasMobileKey", answer().getString("type"));

        // Two keys valid from yesterday, each stored as one row named "ROOM-" plus its room.
        bridge.REQ_INIT_MOBILE_KEY(new JSONArray().put(key(1, 1203, -1, 1)).put(key(2, 1205, -1, 2)).toString());
        assertEquals(1, rows("ROOM-1203"));
        assertEquals(1, rows("ROOM-1205"));
        bridge.hasMobileKey();
        assertEquals(2, answer().getJSONObject("data").getInt("count"));
        bridge.REQ_RUN_MOBILE_KEY();
        JSONObject keys = answer();
        assertEquals("RESP_RUN_MOBILE_KEY", keys.getString("type"));
        // The run answer lists the keys in the order they were saved, so index 1 is room 1205.
        assertEquals(1205, keys.getJSONArray("data").getJSONObject(1).getInt("room"));

        // A copy lasts five minutes; its QR code holds the key.
        bridge.REQ_MOBILE_KEY_COPY("2");
        JSONObject copy = answer();
        assertEquals("RESP_MOBILE_KEY_COPY", copy.getString("type"));
        JSONObject copied = copy.getJSONObject("data").getJSONObject("key");
        assertEquals(1205, copied.getInt("room"));
        // expire is about now plus 300000 ms, that is five minutes, with ten seconds of slack for
        // the time the call takes.
        assertEquals(System.currentTimeMillis() + 300000, copied.getLong("expire"), 10000);
        // The QR text is exactly the copied key's JSON string.
        assertEquals(copied.toString(), decodeQr(copy.getJSONObject("data").getString("qr_key")));
        // An unknown key, or a device without Bluetooth LE: no answer.
        bridge.REQ_MOBILE_KEY_COPY("9");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        bridge.REQ_MOBILE_KEY_COPY("1");
        // Both requests left no new script, so the last answer is still the copy's.
        assertEquals(copy.toString(), answer().toString());

        // Deletion is by room number, not keyId, and removes only that room's row.
        bridge.deleteMobileKey(1203);
        assertEquals(0, rows("ROOM-1203"));
        assertEquals(1, rows(null));
        // One key more, then only the keys within their dates stay.
        bridge.REQ_INIT_MOBILE_KEY(key(3, 1207, 1, 3).toString());
        bridge.REQ_INIT_MOBILE_KEY(key(4, 1209, -3, -1).toString());
        bridge.validationForMobileKey();
        bridge.REQ_RUN_MOBILE_KEY();
        JSONArray valid = answer().getJSONArray("data");
        assertEquals(1, valid.length());
        assertEquals(2, valid.getJSONObject(0).getInt("keyId"));

        bridge.deleteAllMobileKey();
        assertEquals(0, rows(null));
        bridge.hasMobileKey();
        assertEquals(0, answer().getJSONObject("data").getInt("count"));
    }

    @Test
    public void authStartsTheLockServiceWithTheKeyRowAndItsRefusalIsAnswered() throws Exception {
        // Both keys run from today to tomorrow; keyIds 1 and 2 are stored under ROOM-1203 and
        // ROOM-1205.
        bridge.REQ_INIT_MOBILE_KEY(new JSONArray().put(key(1, 1203, 0, 1)).put(key(2, 1205, 0, 1)).toString());
        ShadowActivity shadow = shadowOf(activity);
        // An enabled adapter skips the enable prompt that bluetoothOffAsksToEnableIt expects when
        // it is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Room 1300 has no stored key; the auth intent later names the row for 1205, so the
        // unmatched room is passed over.
        bridge.requestAuthForMobileKey(new JSONArray().put(new JSONObject().put("room", 1300)).put(new JSONObject().put("room", 1205)).toString());
        assertEquals("action_scan_stop", shadow.getNextStartedService().getAction());
        // Only the scan stop is started at once; the auth start appears after the main looper's
        // clock moves on 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent auth = shadow.getNextStartedService();
        assertEquals("action_auth", auth.getAction());
        assertEquals(activity.getString(R.string.ble_serial), auth.getStringExtra("ext_serial"));
        SQLiteDatabase db = new AuthDbHelper(context).getReadableDatabase();
        // The row id travels in the long extra whose name is the empty string; the default -1
        // would match no row and fail moveToNext.
        Cursor cursor = db.query("alv2_key", new String[] { "key_name" }, "_id=?",
                new String[] { String.valueOf(auth.getLongExtra("", -1)) }, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals("ROOM-1205", cursor.getString(0));
        cursor.close();
        db.close();

        // The licence check refuses the start; the service's result reaches the page.
        ServiceController<Alv2Service> service = Robolectric.buildService(Alv2Service.class, auth).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        JSONObject result = answer();
        assertEquals("RESP_AUTH_FOR_MOBILE_KEY", result.getString("type"));
        // The page gets the service's result code as data.result.
        assertEquals(249, result.getJSONObject("data").getInt("result"));

        bridge.requestStopAuthForMobileKey();
        // Stopping auth sends the same scan-stop action that opened the auth request.
        assertEquals("action_scan_stop", shadow.getNextStartedService().getAction());
    }

    @Test
    public void appAndDeviceVersionsBrightnessSecureFlagAndSettings() throws Exception {
        bridge.requestAppIntVersion();
        // The int version and the version answer are both read as ints, 72 and 35.
        assertEquals(72, answer().getInt("data"));
        bridge.requestAppVersion();
        assertEquals(35, answer().getInt("data"));

        bridge.requestChangeScreenBrightness(true);
        // true forces full brightness 1f; false restores -1f, the window value that follows the
        // system setting.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);
        bridge.requestChangeScreenBrightness(false);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);
        bridge.setSecurity(true);
        // Masking with FLAG_SECURE checks only that bit, which setSecurity sets and clears.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        bridge.setSecurity(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        bridge.showSettings();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushCountIdentityAndPushLists() throws Exception {
        // waitFor polls until the activity has enabled push and the push server knows exactly one
        // device, the one the pushes below go to.
        waitFor(() -> activity.pushEnabled && push.devices.size() == 1);
        PushServer.Device device = push.devices.values().iterator().next();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (String tag : new String[] { "m1", "m2", "m3" }) {
            push.push(device, new JSONObject().put("msgTag", tag).put("mode", "N").put("title", tag).put("date", now));
        }
        // The second push is marked opened, so both counts below are 2: three pushes less the
        // opened one.
        device.pushes.get(1).put("opened", "Y");
        bridge.requestPushCount();
        String counted = "bridgeCall({\"type\":\"RESP_PUSH_COUNT\",\"data\":{\"localPushCount\":2,\"remotePushCount\":2}});";
        // Polled and compared as the whole script text rather than read once through answer().
        waitFor(() -> counted.equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));

        bridge.requestRegisterIdentity("guest-77");
        waitFor(() -> "guest-77".equals(device.identity));
        bridge.requestRemoveIdentity();
        // Removing the identity leaves an empty string on the device, not null.
        waitFor(() -> device.identity.isEmpty());

        bridge.showEJPushList();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PushListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(9104, list.requestCode);
        // The default is true, so this holds only when the intent carries is_ananti as false.
        assertFalse(list.intent.getBooleanExtra("is_ananti", true));
        bridge.showPushList();
        // Both push-list requests start the list with request code 9104.
        assertEquals(9104, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}

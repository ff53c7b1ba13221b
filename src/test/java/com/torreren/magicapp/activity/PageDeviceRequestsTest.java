/*
 * Checks the page's device jobs on a started MainActivity: QR and barcode scans through capture
 * screens, camera pictures, the location with a stored-site lookup, the WebView's file chooser,
 * and denied permissions or Bluetooth. Each test starts a job through the bridge, the
 * WebChromeClient or the activity, checks the request code of the activity started for result,
 * feeds back a result with receiveResult or a simulated location, and reads the reply with
 * answer(). Setup and teardown go through a MainActivityTest instance, so the servers and first
 * start are the same as there. Scanner frames are NV21 bytes drawn from ZXing bit matrices.
 */
package com.torreren.magicapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import app.bridge2.JsBridge;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.RawImageData;
import com.journeyapps.barcodescanner.SourceData;
import com.torreren.magicapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page's camera, scan, location and file jobs, through the bridge and the activity's results. */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceRequestsTest {
    final MainActivityTest main = new MainActivityTest();
    MainActivity activity;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        main.setUp();
        main.start();
        activity = main.activity;
        bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    void grant(String... permissions) {
        // Grants on the application's shadow, so the activity's permission checks pass without a
        // request.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The last answer to the page: bridgeCall({...}). */
    JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // Same parsing as JsBridgeTest's answer, but it expects some script to have been
        // evaluated.
        return new JSONObject(script.substring("bridgeCall(".length(), script.length() - 2));
    }

    /** Presses the latest dialog's OK and gives its message. */
    static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work runs on the main looper, so it is idled before checking that the dialog
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return message;
    }

    IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test unless the next activity started for result carries the expected request
        // code.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** A camera frame (NV21) showing the code. */
    static SourceData frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // NV21 holds one luminance byte per pixel followed by half as many chroma bytes, so 300 by
        // 300 takes 135000 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; only the luminance plane is drawn below.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            // Dark modules get luminance 0 and light ones 255, giving the scanner full contrast.
            for (int x = 0; x < width; x++) yuv[y * width + x] = matrix.get(x, y) ? 0 : (byte) 255;
        }
        return new SourceData(new RawImageData(yuv, width, height), ImageFormat.NV21, 0);
    }

    static SourceData qr(String text) throws Exception {
        return frame(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** The capture screen started for the request, with its result handed back to the main screen. */
    <T extends CaptureActivity> T scanner(Class<T> type, int requestCode) {
        IntentForResult started = started(requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The capture screen is built from the very intent the main screen started, so it sees the
        // same extras.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    void returnScan(CaptureActivity scanner, int requestCode) {
        assertTrue(scanner.isFinishing());
        // The intent names the scanner's class so it matches the one the scanner was started with,
        // and the scanner's own result code and intent are handed back.
        shadowOf(activity).receiveResult(new Intent(activity, scanner.getClass()),
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aQrFrameHoldingAKeyIsHandedOnAndAnswered() throws Exception {
        grant(Manifest.permission.CAMERA);
        // REQ_GET_MOBILE_KEY asks for this once PushDataHelper.isAvailable lets it.
        activity.checkPermission(new String[] { Manifest.permission.CAMERA }, 9002);
        MobileKeyCaptureActivity scanner = scanner(MobileKeyCaptureActivity.class, 9002);
        // Fixed times, so that each code's picture is the same in every run (2100 and 2000).
        long later = 4102444800000L;
        long earlier = 946684800000L;
        // A key whose stay and expiry cover the present, so it is accepted once no dialog is open.
        JSONObject key = new JSONObject().put("keyId", 41).put("room", 1204).put("checkin", "202001011500")
                .put("checkout", "209912311100").put("expire", later);

        // A frame without a code is passed over; a code that is no usable key says why, and
        // while its dialog is open no code is read.
        scanner.onFrame(new SourceData(new RawImageData(new byte[300 * 450], 300, 300), ImageFormat.NV21, 0));
        assertFalse(scanner.scanning);
        // Each bad code is built from a copy of key, so key itself stays valid for the loop.
        String[] bad = { "ROOM-1204", new JSONObject(key.toString()).put("expire", earlier).toString(),
                new JSONObject(key.toString()).put("checkout", "202001021100").toString() };
        int[] messages = { R.string.key_capture_not_key, R.string.key_capture_expired, R.string.key_capture_stay_over };
        // For each bad code a dialog opens and scanning turns on; a good frame sent while it is
        // open is ignored, and after OK scanning is off again.
        for (int mode = 0; mode < 3; mode++) {
            scanner.onFrame(qr(bad[mode]));
            assertTrue(scanner.scanning);
            scanner.onFrame(qr(key.toString()));
            assertFalse(scanner.isFinishing());
            assertEquals(activity.getString(messages[mode]), confirm());
            assertFalse(scanner.scanning);
        }

        scanner.onFrame(qr(key.toString()));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        returnScan(scanner, 9002);
        JSONObject answer = answer();
        assertEquals("RESP_GET_MOBILE_KEY", answer.getString("type"));
        // The page gets the scanned key's JSON unchanged.
        assertEquals(key.toString(), answer.getJSONObject("data").toString());
    }

    @Test
    public void aBarcodeAndPicturesAreAnswered() throws Exception {
        grant(Manifest.permission.CAMERA);
        // The barcode request starts the plain capture screen with request code 9009.
        bridge.requestBarcode();
        CaptureActivity scanner = scanner(CaptureActivity.class, 9009);
        scanner.onFrame(frame("GUEST-0042", BarcodeFormat.CODE_128, 400, 120));
        returnScan(scanner, 9009);
        assertEquals(new JSONObject().put("type", "RESP_BARCODE").put("data", "GUEST-0042").toString(), answer().toString());

        // The camera's answer carries a bitmap in its "data" extra, used for both picture requests
        // below.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        bridge.REQ_USER_PIC("{\"custno\":\"C-77\"}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(9001).intent.getAction());
        shadowOf(activity).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, picture);
        JSONObject answer = answer();
        assertEquals("RESP_USER_PIC", answer.getString("type"));
        assertEquals("C-77", answer.getJSONObject("data").getString("custno"));
        // The answer echoes custno and holds the picture as a PNG data URI.
        assertTrue(answer.getJSONObject("data").getString("image").startsWith("data:image/png;base64,"));

        bridge.requestCameraWithTitle("Receipt");
        started(9003);
        shadowOf(activity).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, picture);
        // The titled camera request, code 9003, echoes its title.
        assertEquals("Receipt", answer().getJSONObject("data").getString("title"));
    }

    @Test
    public void theLocationIsAnsweredWithTheStoredSiteItLiesIn() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // latitude1 is the larger latitude here, yet 37.15 still matches, so the stored corners
        // need not be in order.
        activity.getSharedPreferences("app_settings", 0).edit().putString("gps_map_data", new JSONArray()
                .put(new JSONObject().put("siteCode", "HILL").put("latitude1", "37.2").put("longitude1", "127.1")
                        .put("latitude2", "37.1").put("longitude2", "127.2")).toString()).commit();
        LocationManager locations = activity.getSystemService(LocationManager.class);
        double[][] places = { { 37.15, 127.15 }, { 37.15, 127.25 } };
        // The second place lies east of longitude 127.2, outside the site, and is answered with an
        // empty siteCode.
        String[] sites = { "HILL", "" };
        for (int i = 0; i < 2; i++) {
            bridge.REQ_GPS("C-9");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(places[i][0]);
            location.setLongitude(places[i][1]);
            // The answer comes only once a location reaches the location manager.
            shadowOf(locations).simulateLocation(location);
            JSONObject answer = answer();
            assertEquals("RESP_GPS", answer.getString("type"));
            assertEquals(new JSONObject().put("custno", "C-9").put("siteCode", sites[i]).toString(), answer.getJSONObject("data").toString());
        }

        bridge.REQ_LOCATION("map");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5);
        shadowOf(locations).simulateLocation(location);
        JSONObject answer = answer();
        assertEquals("RESP_LOCATION", answer.getString("type"));
        assertEquals(37.5, answer.getJSONObject("data").getDouble("latitude"), 0);
        // REQ_LOCATION hands back its argument as extra beside the coordinates.
        assertEquals("map", answer.getJSONObject("data").getString("extra"));

        // Location off: the user is sent to its settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both GPS and network providers off, the request shows the location_off dialog, and
        // OK opens the location settings.
        bridge.REQ_GPS("C-9");
        assertEquals(activity.getString(R.string.location_off), confirm());
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theFileChooserHandsOnTheChosenFileOrNothing() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/images/media/7");
        for (int resultCode : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
            // true means the activity has taken the callback and will answer it later.
            assertTrue(chrome.onShowFileChooser(activity.webView, chosen::add, null));
            Intent chooser = started(9004).intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // A cancelled chooser returns no intent at all.
            shadowOf(activity).receiveResult(chooser, resultCode, resultCode == Activity.RESULT_OK ? new Intent().setData(file) : null);
        }
        assertEquals(Arrays.asList(file), Arrays.asList(chosen.get(0)));
        // The cancel reaches the page as a null list rather than an empty one.
        assertNull(chosen.get(1));
    }

    @Test
    public void aDeniedPermissionLeadsToTheAppsSettings() {
        bridge.requestCamera();
        // Without the camera permission the request asks for it with code 9003.
        assertEquals(9003, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(9003, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(activity.getString(R.string.permission_denied), confirm());
        // After OK the app's detail settings open with request code 9008, for this app's package.
        Intent settings = started(9008).intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A denied file chooser gets nothing; Cancel only closes the dialog.
        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, chosen::add, null);
        activity.onRequestPermissionsResult(9004, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(1, chosen.size());
        // A denied chooser is answered with null at once, before the dialog is dealt with.
        assertNull(chosen.get(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // A new bridge built on the activity, not the one registered for the page, with an empty
        // room list.
        new JsBridge(activity).requestAuthForMobileKey("[]");
        // runToEndOfTasks also runs delayed tasks, so the auth step that JsBridgeTest reaches
        // after 20 ms has its turn here.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals("action_scan_stop", shadowOf(activity).getNextStartedService().getAction());
        // Only the scan stop is started; with Bluetooth off no auth start follows it.
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(activity.getString(R.string.bluetooth_off), confirm());
        // After OK the system enable request starts with request code 9007.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started(9007).intent.getAction());
    }
}

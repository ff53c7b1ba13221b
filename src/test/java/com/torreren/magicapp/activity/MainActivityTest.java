/*
 * Starts MainActivity under Robolectric against local push and app API servers and checks what the
 * launch does: splash timing and visibility, the page's URL and both JavaScript interfaces, push
 * registration and the ad-push prompt, splash and GPS site data fetched into the "app_settings"
 * preferences and an image file, and the required-update dialog. setUp has to run before start,
 * and tearDown stops both servers; JsBridgeTest and PageDeviceRequestsTest drive their own setup
 * through an instance of this class. start may be called several times in a test, each call
 * replacing activity with a new one that sees the preferences and files earlier starts left.
 */
package com.torreren.magicapp.activity;

import static com.belnovex.android.ananti.BelnoVexManagerTest.startServer;
import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import app.bridge2.JsBridge;

import appapi.AppApiServer;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.web.BelnoVexWebInterface;
import com.torreren.magicapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import pushserver.PushServer;

/** The start: splash, then the page's WebView, with the push and app server stand-ins up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    Context context;
    PushServer push;
    AppApiServer api;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // startServer brings up the push server and hands it back; tearDown must stop it so the
        // next test can start its own.
        push = startServer(context);
        api = AppApiServer.start();
        // The ad-push question is answered, so that only its own test sees it.
        settings().edit().putBoolean("show_ad_push_popup", true).commit();
    }

    @After
    public void tearDown() {
        push.stop();
        api.stop();
    }

    /**
     * The start as the launcher runs it, through the splash: Robolectric moves the clock on frame
     * by frame until the animations are over. Gives how long the splash took.
     */
    long start() {
        // Robolectric's uptime clock, which setup advances frame by frame, so the difference is
        // simulated splash time rather than wall time.
        long begin = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return SystemClock.uptimeMillis() - begin;
    }

    /**
     * The latest activity start created; an earlier one stays reachable only through a local copy,
     * as the tests take with first.
     */
    MainActivity activity;

    SharedPreferences settings() {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    File splashFile() {
        // The splash image lives in the app's external Pictures directory; the refresh tests watch
        // this same path appear and disappear.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
    }

    static byte[] jpeg(int color) {
        // 40 by 60 pixels, so the tests can recognise the image by its width or height after
        // decoding.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Saves splash data as the app keeps it: an UpAndDown animation lasting "4" with the given
     * yyyyMMddHHmm expiry, and optionally the image file beside it.
     */
    void saveSplash(String expireDate, boolean withImage) throws Exception {
        settings().edit().putString("splash_data", new JSONObject().put("id", "1").put("animationType", "UpAndDown")
                .put("duration", "4").put("expireDate", expireDate).toString()).commit();
        if (withImage) {
            try (FileOutputStream out = new FileOutputStream(splashFile())) {
                out.write(jpeg(0xff3366cc));
            }
        }
    }

    static boolean pageShown(MainActivity activity) {
        // The page counts as shown only when the splash container is gone and the WebView is
        // visible; either alone is not enough.
        return ((View) activity.binding.splashContainer).getVisibility() == View.GONE
                && activity.webView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void withoutSplashDataThePageComesWithBothInterfacesAndPushIsSetUp() throws Exception {
        long splash = start();
        assertTrue(pageShown(activity));
        // With no splash data the start still takes at least 375 ms of clock time but under a
        // second.
        assertTrue(splash >= 375 && splash < 1000);

        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(api.address, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof JsBridge);
        assertTrue(web.getJavascriptInterface(BelnoVexWebInterface.NAME) instanceof BelnoVexWebInterface);

        // Both managers register the device; the next start copies its push data once.
        MainActivity first = activity;
        waitFor(() -> first.pushEnabled && push.devices.size() == 1);
        // After the first start the sync flag is still unset; only the second start sets it.
        assertFalse(settings().getBoolean("sync_ej_push_data", false));
        start();
        waitFor(() -> settings().getBoolean("sync_ej_push_data", false));
    }

    @Test
    public void adPushIsAskedUntilTheAnswerReachesThePushServer() throws Exception {
        // Removing the answered flag that setUp wrote makes this start ask the question.
        settings().edit().remove("show_ad_push_popup").commit();
        start();
        MainActivity first = activity;
        waitFor(() -> first.pushEnabled && first.adPushDialog != null);
        assertTrue(first.adPushDialog.isShowing());
        first.adPushDialog.findViewById(R.id.ad_push_disagree).performClick();
        assertFalse(first.adPushDialog.isShowing());
        PushServer.Device device = push.devices.values().iterator().next();
        // The refusal reaches the push server as adPushOn false, and only then is the question
        // recorded as answered.
        waitFor(() -> !device.adPushOn && settings().getBoolean("show_ad_push_popup", false));

        start();
        // The second start waits for the same point at which the first showed its dialog, and none
        // is created.
        waitFor(() -> activity.pushEnabled && activity.resumed);
        assertNull(activity.adPushDialog);
    }

    @Test
    public void savedSplashAnimatesItsImageThenThePageComes() throws Exception {
        // An expiry one hour ahead keeps the saved splash valid.
        saveSplash(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(System.currentTimeMillis() + 3600_000)), true);
        // With duration "4" the start takes at least 4000 ms, so the duration is counted in
        // seconds.
        assertTrue(start() >= 4000);
        assertTrue(pageShown(activity));
        ImageView image = (ImageView) activity.binding.splashImage;
        assertEquals(View.VISIBLE, image.getVisibility());
        // Width 40 identifies the image written by saveSplash.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void expiredSplashOrOneWithoutImageIsSkipped() throws Exception {
        saveSplash("202001010000", true);
        // A past expiry skips the splash, so the start stays under the 375 ms a start without
        // splash data takes.
        assertTrue(start() < 375);
        assertTrue(pageShown(activity));
        assertEquals(View.INVISIBLE, ((View) activity.binding.splashImage).getVisibility());

        // The first start's splash refresh finds none at the server and drops the saved one.
        waitFor(() -> !settings().contains("splash_data") && !splashFile().exists());
        // An empty expiry with no image file is skipped the same way.
        saveSplash("", false);
        assertTrue(start() < 375);
        assertTrue(pageShown(activity));
    }

    @Test
    public void splashRefreshStoresTheServersSplashAndImageThenDropsThem() throws Exception {
        // The server's splash list holds one image splash whose picture is served by the app API
        // server, with an expiry far ahead.
        api.splashes.add(new JSONObject().put("id", "7").put("type", "image").put("url", api.image("s.jpg", jpeg(0xffcc3333)))
                .put("animationType", "LeftAndRight").put("duration", "3").put("expireDate", "209912312359"));
        start();
        waitFor(() -> splashFile().exists() && splashFile().length() > 0);
        JSONObject saved = new JSONObject(settings().getString("splash_data", ""));
        assertEquals("7", saved.getString("id"));
        assertEquals("LeftAndRight", saved.getString("animationType"));
        // Height 60 shows the stored file is the served image, decoded intact.
        assertEquals(60, BitmapFactory.decodeFile(splashFile().getPath()).getHeight());

        // With the server's list empty, the next start deletes both the file and the saved data.
        api.splashes.clear();
        start();
        waitFor(() -> !splashFile().exists());
        assertNull(settings().getString("splash_data", null));
    }

    @Test
    public void gpsSiteMapIsStored() throws Exception {
        api.sites.add(new JSONObject().put("siteCode", "HILL").put("latitude1", "37.1").put("longitude1", "127.1")
                .put("latitude2", "37.2").put("longitude2", "127.2"));
        start();
        waitFor(() -> settings().contains("gps_map_data"));
        // The sites are kept as a JSON array with their coordinates left as strings.
        JSONObject site = new JSONArray(settings().getString("gps_map_data", "")).getJSONObject(0);
        assertEquals("HILL", site.getString("siteCode"));
        assertEquals("127.2", site.getString("longitude2"));
    }

    @Test
    public void aRequiredUpdateAsksWithOnlyTheUpdateButton() throws Exception {
        BelnoVexManager.getInstance(context);
        // A release at int version 73, above the 72 JsBridgeTest reads, with beupdalert_a set to
        // "Y".
        push.releases.put(BelnoVexManager.getAppKey(), new JSONObject().put("android_version", "1.4.0")
                .put("android_int_version", 73).put("beupdalert_a", "Y"));
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.update_message_required), shadowOf(dialog).getMessage().toString());
        // A required update hides the negative button, leaving only the update button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}

/*
 * Checks the settings screen, reusing the main screen test's setup and teardown so its push server
 * and app API server are up and its preferences are the ones read. Some tests open the screen as
 * the page does: they start the main screen, wait for its device registration, call the bridge's
 * showSettings and build the activity from the intent that call started. Others build the screen
 * with no intent. Release records put on the push server decide whether the version line says the
 * app is current or names a newer version. Toggles are checked both on the server's device record
 * and in the SDK's preferences.
 */
package com.torreren.magicapp.activity;

import static com.belnovex.android.ananti.BelnoVexManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowInsets;

import app.bridge2.JsBridge;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPConstants;
import com.belnovex.android.ananti.FPPreferences;
import com.torreren.magicapp.R;

import databinding.SettingsBinding;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pushserver.PushServer;

/** The settings screen, with the push and app server stand-ins up as the main screen's test has them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * An instance of the main screen's test, used for its fields and helpers; its setUp and
     * tearDown run from this class's own.
     */
    final MainActivityTest main = new MainActivityTest();
    /**
     * Set only by openFromThePage, so only tests that open from the page can use it.
     */
    PushServer.Device device;

    @Before
    public void setUp() throws Exception {
        main.setUp();
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    /** The page asks for the settings on a running main screen, whose start registered the device. */
    SettingsActivity openFromThePage() throws Exception {
        main.start();
        // Waits for exactly one registered device so the single record taken next is this
        // device's.
        waitFor(() -> main.activity.pushEnabled && main.push.devices.size() == 1);
        device = main.push.devices.values().iterator().next();
        ((JsBridge) shadowOf(main.activity.webView).getJavascriptInterface("android")).showSettings();
        Intent intent = shadowOf(main.activity).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    void release(int version, String name) throws Exception {
        // Called only for its side effect, so the manager exists before its static app key is
        // read.
        BelnoVexManager.getInstance(main.context);
        // Stores a release under this app key, with a display name and an integer version.
        main.push.releases.put(BelnoVexManager.getAppKey(), new JSONObject().put("android_version", name)
                .put("android_int_version", version));
    }

    @Test
    public void opensFromThePageWithTheDevicesValuesAndAnUpToDateVersion() throws Exception {
        // A release of 72, the same build the dialog tests read from the app's user agent, must
        // show as the latest version.
        release(72, "1.3.0");
        SettingsBinding binding = openFromThePage().binding;
        // The device's values arrive asynchronously, so both switches are polled; the shake switch
        // needs no wait.
        waitFor(() -> binding.adSwitch.isChecked() && binding.pushSwitch.isChecked());
        assertTrue(binding.shakeSwitch.isChecked());
        assertEquals(main.context.getString(R.string.settings_title), binding.titleText.getText().toString());
        assertEquals(Build.MODEL, binding.modelText.getText().toString());
        assertEquals(Build.VERSION.RELEASE, binding.osVersionText.getText().toString());
        waitFor(() -> binding.versionText.getText().toString().equals(main.context.getString(R.string.settings_version_latest)));
        // The screen reaches under the system bars, its root padded clear of them.
        binding.root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        // Insets of 24 at the top and 48 at the bottom must come back as exactly that padding.
        assertEquals(24, binding.root.getPaddingTop());
        assertEquals(48, binding.root.getPaddingBottom());
    }

    @Test
    public void startedDirectlyAnOutdatedAppShowsTheNewerVersion() throws Exception {
        // Build 73 is newer than the app's 72, so the line must name 1.4.0 through the
        // settings_version_new format.
        release(73, "1.4.0");
        // Built without an intent, as if opened directly; the version check still runs.
        SettingsBinding binding = Robolectric.buildActivity(SettingsActivity.class).setup().get().binding;
        waitFor(() -> binding.versionText.getText().toString().equals(main.context.getString(R.string.settings_version_new, "1.4.0")));
    }

    @Test
    public void eachToggleAndResetReachThePushServer() throws Exception {
        SettingsBinding binding = openFromThePage().binding;
        waitFor(() -> binding.adSwitch.isChecked() && binding.pushSwitch.isChecked());

        binding.adSwitch.setChecked(false);
        // The SDK keeps the answer's state and skips a call that would not change it.
        waitFor(() -> !device.adPushOn && !FPPreferences.init(main.context).prefs.getBoolean(FPConstants.getInstance().apr(), true));
        // Reset turns both switches back on at once, before any answer, and then writes through to
        // the server and the preference.
        binding.resetButton.performClick();
        assertTrue(binding.adSwitch.isChecked() && binding.pushSwitch.isChecked());
        // Each preference read uses the opposite of the awaited value as its default, so a missing
        // key cannot pass.
        waitFor(() -> device.adPushOn && FPPreferences.init(main.context).prefs.getBoolean(FPConstants.getInstance().apr(), false));
        // Turning the push switch off also turns the ad push off on the server record.
        binding.pushSwitch.setChecked(false);
        waitFor(() -> !device.adPushOn);
    }

    @Test
    public void theShakeSwitchIsKept() throws Exception {
        SettingsActivity first = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        first.binding.shakeSwitch.setChecked(false);
        // The switch writes shake_enabled at once, with no wait, and a second fresh screen reads
        // it back as off.
        assertFalse(main.settings().getBoolean("shake_enabled", true));
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().binding.shakeSwitch.isChecked());
    }

    @Test
    public void theButtonsOpenTheStorePageAndTheNotificationSettingsAndGoBack() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The dialog button asks first; only its positive button leaves for the store.
        activity.binding.dialogButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.settings_dialog_msg),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so anything the click posted has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The store link names the app's own package.
        assertEquals("market://details?id=com.torreren.magicapp",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.binding.dialogButton.performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        // Dismissing with the negative button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.binding.notificationButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The notification button opens the system's per-app notification settings for this
        // package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.torreren.magicapp", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        activity.binding.backButton.performClick();
        // The back button finishes the screen.
        assertTrue(activity.isFinishing());
    }
}

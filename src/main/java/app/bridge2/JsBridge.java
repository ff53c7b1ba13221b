/*
 * Exposes methods that JavaScript in the WebView calls, each forwarding to MainActivity:
 * permission requests with a request code, stopping the BLE scan, posting work to the UI thread or
 * WebView, starting activities, or reading and rewriting the "keys_data" JSON array in
 * AppSettings. Replies go back to the page as a JSON object with "type" and "data", formatted into
 * the js_bridge_call string resource and passed to sendToWeb. WebView calls @JavascriptInterface
 * methods on a background thread, so view changes are handed to runOnUiThread or webView.post
 * through small Runnables.
 */
package app.bridge2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belnovex.android.ananti.BelnoVexManager;
import com.torreren.magicapp.R;
import com.torreren.magicapp.activity.MainActivity;
import com.torreren.magicapp.activity.PushListActivity;
import com.torreren.magicapp.activity.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.AuthDbHelper;
import database.AuthRecord;
import settings.AppSettings;
import util.PushDataHelper;

// [MainActivity] 웹뷰 자바스크립트 인터페이스
public final class JsBridge {
    /**
     * Every bridge method works through this activity, and WebViewRunnable reads it back from this
     * field.
     */
    public final MainActivity activity;
    public JsBridge(MainActivity activity) { this.activity = activity; }

    @JavascriptInterface
    public void REQ_CHANGE_KEY(String key) {}

    @JavascriptInterface
    public void REQ_GET_MOBILE_KEY() {
        // The scan is stopped before isAvailable is checked, so it stops even when the camera
        // permission is never requested.
        activity.stopBleScan();
        PushDataHelper h = PushDataHelper.getInstance();
        if (h.isAvailable(activity)) activity.checkPermission(new String[] { Manifest.permission.CAMERA }, 9002);
    }

    @JavascriptInterface
    public void REQ_GPS(String customNo) {
        // The value is kept on the activity so it outlives this call; REQ_LOCATION writes the same
        // extraData field, so whichever runs last wins.
        activity.extraData = customNo;
        activity.checkPermission(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 9005);
    }

    @JavascriptInterface
    public void REQ_INIT_MOBILE_KEY(String mobileKey) { activity.saveMobileKey(mobileKey); }

    @JavascriptInterface
    public void REQ_LOCATION(String extra) {
        activity.extraData = extra;
        activity.checkPermission(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 9010);
    }

    @JavascriptInterface
    public void REQ_MOBILE_KEY_COPY(String keyId) {
        MainActivity a = activity;
        a.stopBleScan();
        PushDataHelper h = PushDataHelper.getInstance();
        if (h.isAvailable(a)) {
            try {
                // keyId must be a decimal integer string, since Integer.valueOf throws
                // NumberFormatException for anything else.
                int id = Integer.valueOf(keyId);
                AppSettings.getInstance(a);
                String k = AppSettings.getKeysData();

                if (!TextUtils.isEmpty(k)) {
                    JSONArray keys = new JSONArray(k);
                    JSONObject key = null;
                    // The search returns the first key whose keyId matches; later keys with the
                    // same keyId are ignored.
                    for (int i = 0; i < keys.length(); ++i) {
                        JSONObject candidate = keys.optJSONObject(i);
                        if (id == candidate.optInt("keyId")) {
                            key = candidate;
                            break;
                        }
                    }
                    if (key != null) {
                        // The expiry is the current time plus five minutes in epoch milliseconds.
                        // It is written only into this parsed copy, so "keys_data" in settings
                        // keeps no expire field.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MINUTE, 5);
                        long expire = cal.getTime().getTime();
                        key.put("expire", expire);

                        JSONObject data = new JSONObject();
                        data.put("key", key);
                        // expire is added before toString, so the QR data built by makeQrDataUri
                        // includes the five-minute expiry.
                        data.put("qr_key", MobileKeyBaseActivity.makeQrDataUri(key.toString()));

                        JSONObject object = new JSONObject();
                        object.put("type", "RESP_MOBILE_KEY_COPY");
                        object.put("data", data);

                        // The page gets
                        // {"type":"RESP_MOBILE_KEY_COPY","data":{"key":...,"qr_key":...}}; when no
                        // key matches, only a log line is written and nothing is sent.
                        a.sendToWeb(a.getString(R.string.js_bridge_call, object.toString()));
                    } else {
                        Log.e(a.logTag, "선택된 키 없음");
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @JavascriptInterface
    public void REQ_RUN_MOBILE_KEY() { activity.sendMobileKeys(); }

    @JavascriptInterface
    public void REQ_USER_PIC(String data) {
        MainActivity a = activity;
        // A null or empty string does nothing. Malformed JSON sets customerNo to "" but still
        // requests the camera, and a missing custno also yields "" through optString.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                a.customerNo = object.optString("custno");
            } catch (JSONException e) { e.printStackTrace(); a.customerNo = ""; }
            a.checkPermission(new String[] { Manifest.permission.CAMERA }, 9001);
        }
    }

    @JavascriptInterface
    public void closeCheckInInfo() {}

    @JavascriptInterface
    public void closeSubWebView() {
        // Closing is posted to the WebView's thread because this method runs off the UI thread.
        activity.webView.post(new CloseSubWebViewRunnable(this));
    }

    @JavascriptInterface
    public void deleteAllMobileKey() {
        // Clears both stores of keys: every row of the alv2_key table, then the keys_data
        // preference. Later readers in this class guard with TextUtils.isEmpty, which lets them
        // handle the removed preference.
        MainActivity a = activity;
        AuthDbHelper helper = new AuthDbHelper(a);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("alv2_key", null, null);
        AuthRecord.closeDatabase(db);

        AppSettings.getInstance(a);
        AppSettings.preferences.edit().remove("keys_data").apply();
    }

    @JavascriptInterface
    public void deleteMobileKey(int room) {
        MainActivity a = activity;
        AuthDbHelper helper = new AuthDbHelper(a);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are matched by name, so room 305 deletes key_name "ROOM-305", while the preference
        // copy below is filtered by its numeric room field.
        db.delete("alv2_key", "key_name=?", new String[] { "ROOM-" + room });
        AuthRecord.closeDatabase(db);

        AppSettings s = AppSettings.getInstance(a);
        String k = AppSettings.getKeysData();
        if (!TextUtils.isEmpty(k)) {
            try {
                JSONArray keys = new JSONArray(k);
                // An empty stored array is left as it is and not rewritten.
                if (keys.length() > 0) {
                    JSONArray newKeys = new JSONArray();
                    for (int i = 0; i < keys.length(); ++i) {
                        JSONObject key = keys.getJSONObject(i);
                        // optInt reads a missing room as 0, so such keys are kept unless room 0 is
                        // being deleted.
                        if (key.optInt("room") != room) newKeys.put(key);
                    }
                    AppSettings.getInstance(a).put(newKeys.toString(), "keys_data");
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @JavascriptInterface
    public void hasMobileKey() {
        MainActivity a = activity;
        JSONArray keys;
        JSONObject response = new JSONObject();
        try {
            AppSettings.getInstance(a);
            String k = AppSettings.getKeysData();
            keys = new JSONArray();
            // With no stored data the array stays empty and the reported count is 0.
            if (!TextUtils.isEmpty(k)) keys = new JSONArray(k);

            JSONObject data = new JSONObject();
            data.put("count", keys.length());

            response.put("type", "hasMobileKey");
            response.put("data", data);
        } catch (JSONException e) { e.printStackTrace(); }

        // The reply is sent even if building it threw, in which case the page gets only the fields
        // set before the exception.
        a.sendToWeb(a.getString(R.string.js_bridge_call, response.toString()));
    }

    @JavascriptInterface
    public void openInAppBrowser(String url) {
        // Builds a Custom Tabs style VIEW intent by hand: a null session binder extra, instant
        // apps enabled, a share state of 0, and the default locale sent as an Accept-Language
        // header.
        Context context = activity;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        intent.putExtras(new Bundle());

        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        // LocaleList exists from API 24, so older devices send no Accept-Language header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getAdjustedDefault();
            String lang = locales.size() > 0 ? locales.get(0).toLanguageTag() : null;
            if (!TextUtils.isEmpty(lang)) {
                Bundle bundle;
                if (intent.hasExtra("com.android.browser.headers")) {
                    bundle = intent.getBundleExtra("com.android.browser.headers");
                } else {
                    bundle = new Bundle();
                }
                // A header that is already present is never overwritten.
                if (!bundle.containsKey("Accept-Language")) {
                    bundle.putString("Accept-Language", lang);
                    intent.putExtra("com.android.browser.headers", bundle);
                }
            }
        }

        ActivityOptions options = null;
        // setShareIdentityEnabled exists from API 34; below that startOptions stays null, which
        // startActivity accepts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options = ActivityOptions.makeBasic();
            options.setShareIdentityEnabled(false);
        }
        Bundle startOptions = options != null ? options.toBundle() : null;
        intent.setData(Uri.parse(url));
        // The activity is the context, so no FLAG_ACTIVITY_NEW_TASK is needed; the url is not
        // checked before Uri.parse.
        context.startActivity(intent, startOptions);
    }

    @JavascriptInterface
    public void requestAppIntVersion() {
        MainActivity a = activity;
        try {
            JSONObject object = new JSONObject();
            object.put("type", "RESP_APP_INT_VERSION");
            object.put("data", 72);
            // The data is a fixed integer, not read from the package.
            a.sendToWeb(a.getString(R.string.js_bridge_call, object.toString()));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void requestAppVersion() {
        // Version Code for Android SDK Version
        MainActivity a = activity;
        try {
            JSONObject object = new JSONObject();
            object.put("type", "RESP_APP_VERSION");
            object.put("data", Build.VERSION.SDK_INT);
            a.sendToWeb(a.getString(R.string.js_bridge_call, object.toString()));
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @JavascriptInterface
    public void requestAuthForMobileKey(String keysRaw) {
        MainActivity a = activity;
        PushDataHelper h = PushDataHelper.getInstance();
        // Nothing happens unless isAvailable passes. Authentication is scheduled only when
        // serialKeyHolder is set, running MobileKeyAuthRunnable on the main looper after a 10 ms
        // delay.
        if (h.isAvailable(a)) {
            a.stopBleScan();
            if (a.serialKeyHolder != null) {
                new Handler(a.getMainLooper()).postDelayed(new MobileKeyAuthRunnable(a, keysRaw), 10);
            }
        }
    }

    @JavascriptInterface
    public void requestBarcode() {
        activity.checkPermission(new String[] { Manifest.permission.CAMERA }, 9009);
    }

    @JavascriptInterface
    public void requestCamera() {
        activity.checkPermission(new String[] { Manifest.permission.CAMERA }, 9003);
    }

    @JavascriptInterface
    public void requestCameraWithTitle(String title) {
        activity.cameraTitle = title;
        activity.checkPermission(new String[] { Manifest.permission.CAMERA }, 9003);
    }

    /**
     * Brightness is changed on the UI thread because window changes cannot run on this bridge
     * thread.
     */
    @JavascriptInterface
    public void requestChangeScreenBrightness(boolean mode) { activity.runOnUiThread(new ScreenBrightnessRunnable(this, mode)); }

    @JavascriptInterface
    public void requestPushCount() {
        // Fires two push-list requests: PushCountListener fills localPushCount and
        // AntiPushCountListener fills remotePushCount. Each completion calls sendPushCountResponse
        // on its own.
        MainActivity a = activity;
        BelnoVexManager fp = BelnoVexManager.getInstance(a);
        fp.getPushList(new PushCountListener(a));
        com.belnovex.android.ananti.BelnoVexManager ap = com.belnovex.android.ananti.BelnoVexManager.getInstance(a);
        ap.getPushList(new AntiPushCountListener(a));
    }

    @JavascriptInterface
    public void requestRegisterIdentity(String identity) {
        MainActivity a = activity;
        // The same identity string is registered through two getPushList-style managers; only the
        // second uses a listener that holds the activity.
        BelnoVexManager fp = BelnoVexManager.getInstance(a);
        fp.setIdentity(identity, new NoOpIdentityListener());
        com.belnovex.android.ananti.BelnoVexManager ap = com.belnovex.android.ananti.BelnoVexManager.getInstance(a);
        ap.setIdentity(identity, new AntiIdentityListener(a));
    }

    @JavascriptInterface
    public void requestRemoveIdentity() {
        MainActivity a = activity;
        // Removes the identity through both managers, ignoring both results.
        BelnoVexManager fp = BelnoVexManager.getInstance(a);
        fp.removeIdentity(new NoOpRemoveListener());
        com.belnovex.android.ananti.BelnoVexManager ap = com.belnovex.android.ananti.BelnoVexManager.getInstance(a);
        ap.removeIdentity(new NoOpNetworkListener());
    }

    @JavascriptInterface
    public void requestStopAuthForMobileKey() { activity.stopBleScan(); }

    /**
     * The secure window flag is toggled on the UI thread through SecureFlagRunnable.
     */
    @JavascriptInterface
    public void setSecurity(boolean mode) { activity.runOnUiThread(new SecureFlagRunnable(this, mode)); }

    @JavascriptInterface
    public void showCheckInInfo(String info) {}

    @JavascriptInterface
    public void showEJPushList() {
        // Unlike showPushList, this passes a boolean extra set to false; both start
        // PushListActivity with request code 9104.
        Activity a = activity;
        Intent intent = new Intent(a, PushListActivity.class);
        intent.putExtra("is_ananti", false);
        a.startActivityForResult(intent, 9104);
    }

    /**
     * Mode 0 opens or reuses a modal WebDialogFragment.
     */
    @JavascriptInterface
    public void showModalWebView(String url) { activity.webView.post(new WebViewRunnable(this, url, 0)); }

    @JavascriptInterface
    public void showPushList() {
        Activity a = activity;
        a.startActivityForResult(new Intent(a, PushListActivity.class), 9104);
    }

    @JavascriptInterface
    public void showSettings() { activity.startActivity(new Intent(activity, SettingsActivity.class)); }

    /**
     * Mode 1 falls to WebViewRunnable's default branch, which calls showWebUrl.
     */
    @JavascriptInterface
    public void showSubWebView(String url) { activity.webView.post(new WebViewRunnable(this, url, 1)); }

    @JavascriptInterface
    public void validationForMobileKey() {
        // Keeps only the stored keys whose stay covers today and writes the filtered array back to
        // keys_data.
        MainActivity a = activity;
        AppSettings.getInstance(a);
        String k = AppSettings.getKeysData();
        if (!TextUtils.isEmpty(k)) {
            try {
                JSONArray keys = new JSONArray(k);
                if (keys.length() > 0) {
                    JSONArray newKeys = new JSONArray();
                    Date t = new Date();
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    // Dates compare as eight-digit yyyyMMdd integers, so numeric order matches
                    // calendar order.
                    int today = Integer.valueOf(df.format(t));
                    for (int i = 0; i < keys.length(); ++i) {
                        JSONObject key = keys.optJSONObject(i);
                        // Only the first eight characters of checkin and checkout are used, and
                        // each must hold at least eight digits or substring throws. The range is
                        // inclusive, so a key whose checkout is today is kept.
                        int checkIn = Integer.valueOf(key.optString("checkin").substring(0, 8));
                        int checkOut = Integer.valueOf(key.optString("checkout").substring(0, 8));
                        if (checkIn <= today && checkOut >= today) {
                            newKeys.put(key);
                        }
                    }
                    // If every key has expired, keys_data becomes the string of an empty array
                    // rather than being removed.
                    AppSettings.getInstance(a).put(newKeys.toString(), "keys_data");
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }
}

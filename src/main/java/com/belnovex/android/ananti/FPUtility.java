package com.belnovex.android.ananti;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own helpers over its preferences: the registration (token, token index per app key),
 * identity, push flags, tags, campaign messages closed for the day, the wire encryption with the
 * key the server gives at registration, and text and screen helpers. init binds it to a context.
 */
public class FPUtility {
    /** Preference key of the device's tags, a JSON array. */
    public static final String TAGS = "fp_tags";
    /** Preference key of the campaign messages closed today: m_idx to the day, yyyyMMdd. */
    public static final String CLOSED_MESSAGES = "fp_closed_messages";
    /** Letters and digits of any script, space and _ . @ - ; anything else is refused. */
    public static final String VALID_TEXT = "[\\p{L}\\p{N} _.@\\-]+";
    /** Wire encryption: AES with the server's key, a random IV in front of the cipher text. */
    public static final String WIRE_CIPHER = "AES/CBC/PKCS5Padding";

    public static FPUtility instance;
    public static Context context;
    public static Context appContext;

    public static FPUtility init(Context context) {
        if (instance == null) {
            instance = new FPUtility();
        }
        if (context != null) {
            FPUtility.context = context;
            Context application = context.getApplicationContext();
            appContext = application != null ? application : context;
        }
        return instance;
    }

    public static FPUtility getInstance(Context context) {
        return init(context);
    }

    public static FPUtility with(Context context) {
        return init(context);
    }

    public static FPUtility getInstance() {
        return init(null);
    }

    /*
     * Registration
     */

    public String getToken() {
        return FPPreferences.init(appContext).getString(FPConstants.getInstance().tn());
    }

    public String getAppKey() {
        return FPPreferences.init(appContext).getString(FPConstants.getInstance().ak());
    }

    public String getTokenIdx() {
        return FPPreferences.init(appContext).getString(FPConstants.getInstance().ti());
    }

    /** Non-empty once the server has registered this device. */
    public String getDeviceIdx() {
        return getTokenIdx();
    }

    public String getTokenIdxForKey(String appKey) {
        return getStoredValue(4, appKey, FPConstants.getInstance().xix());
    }

    /**
     * Reads what updateTokenInfo stored for the app key: key names the store (xpkg the package,
     * xak the app key, xix the token index), and which is the caller's number for that store.
     */
    public String getStoredValue(int which, String appKey, String key) {
        return storedValues(key).optString(appKey);
    }

    /** Records, per app key, the token index, this package and the app key itself. */
    public void updateTokenInfo(String appKey, String tokenIdx, String token) {
        putStoredValue(FPConstants.getInstance().xix(), appKey, tokenIdx);
        putStoredValue(FPConstants.getInstance().xpkg(), appKey, appContext.getPackageName());
        putStoredValue(FPConstants.getInstance().xak(), appKey, appKey);
    }

    /** Forgets the registration: the token, its index and the app key's stored values. */
    public void removeDeviceToken(String appKey) {
        FPPreferences.init(appContext).remove(FPConstants.getInstance().ti());
        FPPreferences.remove(FPConstants.getInstance().tn());
        FPPreferences.remove(FPConstants.getInstance().ak());
        for (String key : Arrays.asList(FPConstants.getInstance().xix(), FPConstants.getInstance().xpkg(), FPConstants.getInstance().xak())) {
            putStoredValue(key, appKey, null);
        }
    }

    public void clearUserData() {
        clearIdentity();
        FPPreferences.remove(FPConstants.getInstance().segid());
        FPPreferences.remove(FPConstants.getInstance().segd());
    }

    public void clearSubscribeData() {
        clearTags();
    }

    public void clearPushData() {
        FPPreferences.init(appContext).remove(FPConstants.getInstance().pr());
        FPPreferences.remove(FPConstants.getInstance().apr());
    }

    public void clearPushRecords() {
        FPPreferences.init(appContext).remove(CLOSED_MESSAGES);
    }

    /** Default request parameters: app key, secret, token index, device type "A" and device code. */
    public HashMap<String, Object> getDefaultParams(String appKey, String appSecret) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FPConstants.getInstance().pak(), appKey);
        params.put(FPConstants.getInstance().psk(), appSecret);
        params.put(FPConstants.getInstance().pti(), getTokenIdxForKey(appKey));
        params.put(FPConstants.getInstance().pdt(), "A");
        params.put(FPConstants.getInstance().pdc(), getDeviceCode());
        return params;
    }

    /** The device's screen size class (1 small to 4 extra large). */
    public int getDeviceCode() {
        return appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public String getAppVersion() {
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** False, after telling the listener code and message, when the value is empty. */
    public boolean isValidValue(String value, String code, String message, NetworkUtility.ObjectListener listener) {
        if (TextUtils.isEmpty(value)) {
            if (listener != null) listener.onError(code, message);
            return false;
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        return NetworkChecker.isAvailable(appContext);
    }

    /*
     * Identity: kept in encText form, and iei marks that it is.
     */

    public static String getIdentity() {
        return FPPreferences.init(appContext).getString(FPConstants.getInstance().i());
    }

    public static void setIdentity(String identity) {
        FPPreferences.init(appContext).putValue(encText(identity), FPConstants.getInstance().i());
        FPPreferences.putValue(true, FPConstants.getInstance().iei());
    }

    public void clearIdentity() {
        FPPreferences.init(appContext).remove(FPConstants.getInstance().i());
    }

    /** The form an identity is kept in on the device; empty stays empty. */
    public static String encText(String text) {
        return TextUtils.isEmpty(text) ? "" : AesUtils.encrypt(text);
    }

    public boolean isValidation(String text) {
        return text != null && text.matches(VALID_TEXT);
    }

    /** The key the server gave at registration for the values it must not see in plain text. */
    public String getEncryptionKey() {
        return FPPreferences.init(appContext).getString(FPConstants.getInstance().pk());
    }

    /** Encrypts value for the wire with the Base64 key; empty when that can't be done. */
    public String encrypt(String key, String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(WIRE_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new IvParameterSpec(iv));
            byte[] text = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] out = Arrays.copyOf(iv, iv.length + text.length);
            System.arraycopy(text, 0, out, iv.length, text.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            FPLogger.e("FPUtility", "encrypt", e);
            return "";
        }
    }

    /*
     * Push flags: on until set otherwise.
     */

    public boolean isPushEnabled() {
        String key = FPConstants.getInstance().pr();
        return !FPPreferences.init(appContext).prefs.contains(key) || FPPreferences.getBoolean(key);
    }

    public void setPushEnabled(boolean enabled) {
        FPPreferences.init(appContext).putValue(enabled, FPConstants.getInstance().pr());
    }

    public void setAdPushEnabled(boolean enabled) {
        FPPreferences.init(appContext).putValue(enabled, FPConstants.getInstance().apr());
    }

    /*
     * Tags
     */

    public ArrayList<String> getTags() {
        ArrayList<String> tags = new ArrayList<>();
        JSONArray array = jsonArray(FPPreferences.init(appContext).getString(TAGS));
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        return tags;
    }

    public void saveTags(ArrayList tags) {
        FPPreferences.init(appContext).putValue(new JSONArray(tags).toString(), TAGS);
    }

    public void clearTags() {
        FPPreferences.init(appContext).remove(TAGS);
    }

    /*
     * Campaign messages closed for the day
     */

    public void saveMessageIdx(String messageIdx) {
        if (TextUtils.isEmpty(messageIdx)) return;
        JSONObject closed = jsonObject(FPPreferences.init(appContext).getString(CLOSED_MESSAGES));
        try {
            closed.put(messageIdx, today());
        } catch (JSONException ignored) {
        }
        FPPreferences.putValue(closed.toString(), CLOSED_MESSAGES);
    }

    public boolean isExceptionIndex(String messageIdx) {
        return today().equals(jsonObject(FPPreferences.init(appContext).getString(CLOSED_MESSAGES)).optString(messageIdx));
    }

    /** Drops the messages closed on an earlier day: they may show again. */
    public void saveAutoFinishInfo() {
        JSONObject closed = jsonObject(FPPreferences.init(appContext).getString(CLOSED_MESSAGES));
        Iterator<String> keys = closed.keys();
        while (keys.hasNext()) {
            if (!today().equals(closed.optString(keys.next()))) keys.remove();
        }
        FPPreferences.putValue(closed.toString(), CLOSED_MESSAGES);
    }

    /*
     * Text
     */

    /** A value the server sends URL-encoded (UTF-8); one that is not stays as it is. */
    public String decodeValue(String value) {
        if (value == null) return "";
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** A push text: decoded, then formatted. */
    public String decodeContent(String value) {
        return formatText(decodeValue(value));
    }

    /** The server's marks for a line break, a backslash and a double quote. */
    public String formatText(String text) {
        return text == null ? "" : text.replace("<br>", "\n").replace("<bs>", "\\").replace("<quat>", "\"");
    }

    /** The date re-written in another pattern; the text as it was when it does not parse. */
    public String convertDateFormat(String fromPattern, String toPattern, String date) {
        try {
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }

    /*
     * Screen
     */

    public int getDeviceWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /*
     * Stores
     */

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static JSONObject storedValues(String key) {
        return jsonObject(FPPreferences.init(appContext).getString(key));
    }

    /** Sets, or with a null value removes, the app key's entry in the store under key. */
    public static void putStoredValue(String key, String appKey, String value) {
        JSONObject values = storedValues(key);
        try {
            values.put(appKey, value);
        } catch (JSONException ignored) {
        }
        FPPreferences.putValue(values.toString(), key);
    }

    public static JSONObject jsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray jsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}

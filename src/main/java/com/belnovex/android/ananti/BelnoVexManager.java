/*
 * Acts as the entry point of a push messaging SDK, keeping the context, app key, secret, Segment
 * and permission flag in static fields that the request methods read, so getInstance(Context) has
 * to run first to set the context, load the keys and migrate stored preferences. Most requests
 * follow one path: checkSdkReady and isDeviceNotRegistered gate the call,
 * FPUtility.getDefaultParams builds the parameter map, a wrapper listener updates FPPreferences
 * when the server answers 200, and an inner NetworkUtility task runs on its executor, or
 * notifyNetworkError reports missing connectivity. Tag calls keep the saved tag list in step with
 * the server. Segment calls gather Segment fields by reflection, pass through an ad-id lookup in
 * sendSegment, and can send only changed values. Static helpers read push payloads from a Bundle,
 * Intent or RemoteMessage, mostly from the data.code entry, and the in-app calls filter campaign
 * lists and show one message at random.
 */
package com.belnovex.android.ananti;

import app.bridge.TaskRunner;

import com.google.firebase.FirebaseApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.android.ananti.dataset.DeviceInfo;
import com.belnovex.android.ananti.dataset.PushContent;
import com.belnovex.android.ananti.dataset.PushList;
import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;
import com.belnovex.android.ananti.segment.Segment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class BelnoVexManager {
  /**
   * Created lazily by getInstance and handed back on later calls; the instance methods hold no
   * state of their own and work through the static fields declared here.
   */
  public static BelnoVexManager instance;
  /**
   * Replaced on each getInstance call and read by the request methods. setDevice casts it to
   * Activity and showCampaign casts it to FragmentActivity, so those paths need an activity
   * context rather than an application context.
   */
  public static Context context;
  /**
   * Starts empty; while it stays empty checkSdkReady stops each gated request with code 904, and
   * getInstance fills it from the properties file only in that state.
   */
  public static String appKey = "";
  /**
   * Starts empty; while it stays empty checkSdkReady stops each gated request with code 903, and
   * getInstance fills it from the properties file only in that state.
   */
  public static String appSecret = "";
  /**
   * Shared Segment whose declared fields requestSendSegment reads by reflection; getSegment and
   * requestSendSegment create it when it is null.
   */
  public static Segment segment;
  /**
   * False until setPermitted("true"). While false, requestSendSegment(callback) answers 4033 and
   * sends nothing, and this also blocks the segment resend that follows a successful identity
   * change.
   */
  public static boolean permitted;

  /**
   * Replaces the static context on every call and creates the singleton only once. App key and
   * secret are read from BelnoVex.properties only while they are still empty. A setAppKey or
   * setAppSecret made before the first call therefore wins over the file, and a later one replaces
   * the file's value. A missing file is ignored.
   */
  public static BelnoVexManager getInstance(Context context) {
    // Assigned before the singleton check, so a later call with a different context points every
    // static helper and request at that context even though the instance stays the same.
    BelnoVexManager.context = context;

    if (instance == null) {
      instance = new BelnoVexManager();
    }

    InputStream inputStream = null;

    try {
      // A missing asset raises IOException, caught just below, leaving inputStream null so the
      // whole properties block is skipped and the current key and secret stay as they are.
      inputStream = BelnoVexManager.context.getResources().getAssets().open("BelnoVex.properties");

    } catch (IOException ignored) {
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    if (inputStream != null) {
      Properties prop = new Properties();

      try {
        // Properties.load reads key=value lines; a key absent from the file leaves the matching
        // field untouched. Example: a file holding only APP_KEY fills appKey and leaves appSecret
        // empty, so checkSdkReady answers 903 until setAppSecret is called.
        prop.load(inputStream);

        if (TextUtils.isEmpty(appKey)) {
          if (prop.containsKey("APP_KEY")) {
            // Properties already skips whitespace before a value; trim also removes spaces left at
            // its end, so "APP_KEY = abc " stores "abc".
            appKey = prop.get("APP_KEY").toString().trim();
          }
        }

        if (TextUtils.isEmpty(appSecret)) {
          if (prop.containsKey("APP_SECRET")) {
            appSecret = prop.get("APP_SECRET").toString().trim();
          }
        }

      } catch (IOException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      } finally {
        try {
          // The finally block closes the stream whether loading succeeded or threw, so a failed
          // read does not leave the asset open.
          inputStream.close();
        } catch (IOException ignored) {
        }
      }

    }

    // 이전 키로 저장된 설정 값을 새 키로 옮김
    FPUtility.init(BelnoVexManager.context);
    FPPreferences.init(FPUtility.context);
    // Runs on every getInstance call. Each stored key equal to one of the thirteen left-hand
    // FPConstants getters is copied under its paired getter and then deleted, so a second run
    // finds nothing to move. Keys that match none of them give newKey null and stay where they
    // are.
    for (Map.Entry<String, ?> entry : FPPreferences.defaultPrefs.getAll().entrySet()) {
      Object value = entry.getValue();
      String key = entry.getKey();
      String newKey;
      if (FPConstants.getInstance().dtn().equals(key)) {
        newKey = FPConstants.getInstance().tn();
      } else if (FPConstants.getInstance().dti().equals(key)) {
        newKey = FPConstants.getInstance().ti();
      } else if (FPConstants.getInstance().dak().equals(key)) {
        newKey = FPConstants.getInstance().ak();
      } else if (FPConstants.getInstance().dsv().equals(key)) {
        newKey = FPConstants.getInstance().sv();
      } else if (FPConstants.getInstance().dfpv().equals(key)) {
        newKey = FPConstants.getInstance().fpv();
      } else if (FPConstants.getInstance().davc().equals(key)) {
        newKey = FPConstants.getInstance().avc();
      } else if (FPConstants.getInstance().davn().equals(key)) {
        newKey = FPConstants.getInstance().avn();
      } else if (FPConstants.getInstance().dcc().equals(key)) {
        newKey = FPConstants.getInstance().cc();
      } else if (FPConstants.getInstance().dtz().equals(key)) {
        newKey = FPConstants.getInstance().tz();
      } else if (FPConstants.getInstance().diei().equals(key)) {
        newKey = FPConstants.getInstance().iei();
      } else if (FPConstants.getInstance().di().equals(key)) {
        newKey = FPConstants.getInstance().i();
      } else if (FPConstants.getInstance().dpr().equals(key)) {
        newKey = FPConstants.getInstance().pr();
      } else if (FPConstants.getInstance().dapr().equals(key)) {
        newKey = FPConstants.getInstance().apr();
      } else {
        newKey = null;
      }
      if (!TextUtils.isEmpty(newKey)) {
        FPLogger.d("copyPrefs", "key : " + key + " ||  value : " + value.toString());
        // The value object is passed on as read from getAll. The old key is then removed with
        // commit, which writes synchronously, so the reads of prefs below no longer see it.
        FPPreferences.init(FPUtility.context).putValue(value, newKey);
        FPPreferences.init(FPUtility.context);
        FPPreferences.defaultPrefs.edit().remove(key).commit();
      }
    }

    FPUtility.init(BelnoVexManager.context);
    FPUtility.init(FPUtility.context);
    FPPreferences.init(FPUtility.context);
    boolean registered;
    // The iei flag is read from its new key when present and otherwise from the diei key, so a
    // value the loop did not move is still found. Example: prefs holding only diei=true give
    // registered=true and skip the identity write below.
    if (FPPreferences.prefs.contains(FPConstants.getInstance().iei())) {
      registered = FPPreferences.init(FPUtility.context).getBoolean(FPConstants.getInstance().iei());
    } else {
      registered = FPPreferences.init(FPUtility.context).getBoolean(FPConstants.getInstance().diei());
    }
    if (!registered) {
      FPUtility.init(FPUtility.context);
      // When the flag is false, the identity FPUtility currently reports is written back through
      // FPUtility.setIdentity.
      FPUtility.setIdentity(FPUtility.getIdentity());
    }

    return instance;
  }

  /**
   * After checkSdkReady passes, checks Google Play services before asking Firebase Messaging for a
   * token. On success a TaskRunner built with the messaging instance, the number 3 and a
   * TaskCompletionSource runs on the messaging init executor, and TokenCompleteListener, built
   * with 16 and the callback, watches that source's task. The error branches do not call the
   * callback; only a dialog or a log line reports the problem.
   */
  public void setDevice(final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

    // A result of 0 is ConnectionResult.SUCCESS, the only value for which a token is requested.
    if (result == 0) {
      FirebaseMessaging firebaseMessaging;
      synchronized (FirebaseMessaging.class) {
        firebaseMessaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
      }
      TaskCompletionSource completer = new TaskCompletionSource();
      TaskRunner tokenRequest = new TaskRunner(firebaseMessaging, 3, completer);
      firebaseMessaging.initExecutor.execute(tokenRequest);
      // The listener is attached after the runner is queued; a Task also delivers to listeners
      // added after it completes, so a fast runner does not lose the result.
      completer.getTask().addOnCompleteListener(new TokenCompleteListener(16, callback));
    } else if(googleAPI.isUserResolvableError(result)) {

      // Errors the user can resolve get a resolution intent and a dialog; any other code ends in
      // the final log line.
      Intent errorDialog = googleAPI.getResolutionIntent(result, context,"d");

      if (errorDialog != null) {
        // Casting context to Activity throws ClassCastException for a non-activity context, and
        // the dialog is built only while the activity is not finishing.
        if (!((Activity) context).isFinishing()) {

          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          FPUtility.init(context);
          String appName;
          // The app name in the message comes from the application label; if the package lookup
          // fails, the label loaded from this context's own ApplicationInfo is used.
          try {
            PackageManager packageManager = FPUtility.context.getPackageManager();
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(FPUtility.context.getPackageName(), 0)).toString();
          } catch (PackageManager.NameNotFoundException e) {
            appName = FPUtility.context.getApplicationInfo().loadLabel(FPUtility.context.getPackageManager()).toString();
          }
          builder.setTitle("Google Play 서비스 업데이트");
          builder.setMessage("Google Play 서비스를 업데이트해야 "+appName+"이(가) 실행됩니다.");
          // DialogIntentListener is given the resolution intent for the update button. No token is
          // requested in this branch, so setDevice has to be called again after the update.
          builder.setPositiveButton("업데이트", new DialogIntentListener(errorDialog));
          builder.create().show();
        }
      } else {
        // getResolutionIntent returned null, so there is nothing to launch and only the status
        // name is logged.
        Log.e("checkPlayServices", "" + CommonStatusCodes.getStatusCodeString(result));
      }
    }else {
      Log.e("checkPlayServices", "This device is not supported");
    }

  }

  /* 파일 로그 활성화/비활성화 메소드 */
  public static void setFileAccess(boolean useFileAccess) {
    FPConstants.fileAccess = useFileAccess;
  }

  /*
   * 세그먼트 전송 권한 설정 ("true" / "false")
   */
  public static void setPermitted(String permit) {

    try {

      // Only the words true and false, in any letter case, change the flag: "TRUE" sets it, while
      // "yes", "" or null keep the previous value, since equalsIgnoreCase returns false for null.
      if ("true".equalsIgnoreCase(permit) || "false".equalsIgnoreCase(permit)) {
        permitted = Boolean.valueOf(permit);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /*
   * =========================================================================================
   * FCM & Identity Setting
   * =========================================================================================
   */

  public void setIdentity(final String identity, final NetworkUtility.ObjectListener callback) {

    // Registers a user identity for this device. After the SDK and registration gates, the trimmed
    // identity is checked for emptiness and allowed characters, and the call ends with 504 when
    // both the encrypted identity and the app key already match what FPUtility holds. The server
    // gets the identity encrypted with FPUtility's key; a 200 then stores it locally, puts it into
    // the shared Segment and resends the segment.
    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    // identity must not be null, since trim runs before any check; a blank string such as "  "
    // trims to empty and is answered with 505.
    final String new_identity = identity.trim();

    if (TextUtils.isEmpty(new_identity)) {
      if (callback != null) {
        String errorMessage = "등록할 식별자가 없습니다.";
        String resCode = "505";
        callback.onError(resCode, errorMessage);
      }
      return;
    }

    if (!FPUtility.init(context).isValidation(new_identity)) {
      if (callback != null) {
        String errorMessage = "식별자에 사용할 수 없는 문자가 포함되어 있습니다.";
        String resCode = "505";
        callback.onError(resCode, errorMessage);
      }
      return;
    }

    if (!FPUtility.init(context).isValidation(new_identity) && callback != null) {
      String errorMessage = "식별자에 사용할 수 없는 문자가 포함되어 있습니다.";
      String resCode = "505";
      callback.onError(resCode, errorMessage);
    }

    FPLogger.d("1. Identity ", new_identity);
    FPLogger.d("2. E Identity ", FPUtility.init(context).encText(new_identity));
    FPLogger.d("3. S Identity ", FPUtility.init(context).getIdentity());

    // The stored identity is kept in its encText form, so the new value is converted the same way
    // before comparing. Both the identity and the app key must match to skip; the same identity
    // under a different app key is sent again.
    if (FPUtility.init(context).encText(new_identity).equals(FPUtility.init(context).getIdentity()) && appKey.equals(FPUtility.init(context).getAppKey())) {
      if (callback != null) {
        String errorMessage = "이미 등록된 ID입니다.";
        String resCode = "504";
        callback.onError(resCode, errorMessage);
      }
      return;
    }

    HashMap<String, Object> param = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    param.put(FPConstants.getInstance().pi(), FPUtility.init(context).encrypt(FPUtility.init(context).getEncryptionKey(), new_identity));

    String url = FPConstants.getInstance().si();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) callback.onError(code, message);
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject data) {
        // Local state changes only on code 200; any other completion code goes to the callback
        // with nothing stored. The segment resend gets a null callback, so its own result,
        // including a 4033 refusal when not permitted, is not reported.
        switch (resCode) {
          case "200": {
            FPUtility.init(context).setIdentity(new_identity);
            getSegment().setIdentity(new_identity);
            requestSendSegment(null);
            break;
          }
          default:
            break;
        }
        if (callback != null) callback.onComplete(resCode, resMessage, data);
      }
    };

    NetworkUtility networkUtility = new NetworkUtility(context);

    // Connectivity is checked again here even though checkSdkReady checked it; a failure reaches
    // the caller's onError through callbackWrapper. Params and listener are set on this
    // NetworkUtility before its inner task starts with the url.
    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = param;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new setIdentityClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /**
   * Like setIdentity, but it also sends the push agreement as Y or N and, when given, a user mail
   * address. When the local identity and app key already match, it asks the server for device info
   * and answers 504 only when the server holds the same identity too.
   */
  public void setUniqueIdentity(final String identity, final boolean agreePush, final String userMail, final NetworkUtility.ObjectListener callback) {

      if (checkSdkReady(callback)) return;

      if (isDeviceNotRegistered(callback)) return;

      final String new_identity = identity.trim();

      if (TextUtils.isEmpty(new_identity)) {
          if (callback != null) {
              String errorMessage = "등록할 식별자가 없습니다.";
              String resCode = "505";
              callback.onError(resCode, errorMessage);
          }
          return;
      }

      if (!FPUtility.init(context).isValidation(new_identity)) {
          if (callback != null) {
              String errorMessage = "식별자에 사용할 수 없는 문자가 포함되어 있습니다.";
              String resCode = "505";
              callback.onError(resCode, errorMessage);
          }
          return;
      }

      // currentIdentity is the stored encText form and inputIdentity the new value in the same
      // form, so the two compare like for like.
      final String currentIdentity = FPUtility.init(context).getIdentity();
      final String inputIdentity = FPUtility.init(context).encText(new_identity);

      if (inputIdentity.equals(currentIdentity) && appKey.equals(FPUtility.init(context).getAppKey())){
          // 서버에 등록된 식별자와 다시 비교
          getDeviceInfo(new NetworkUtility.ObjectListener() {
              @Override
              public void onComplete(String resCode, String resMessage, JSONObject data) {
                  // The server value is passed through encText before it is compared with the
                  // stored form.
                  String deviceIdentity = FPUtility.init(context).encText(data.optString(DeviceInfo.IDENTITY));

                  if(currentIdentity.equals(deviceIdentity)){
                      if (callback != null) {
                          callback.onError("504", "이미 등록된 ID입니다.");
                      }
                  } else {
                      // Dropping the local copy lets the call below send the identity.
                      FPUtility.init(context).clearIdentity();
                      // The recursive call repeats both gates and every input check before it
                      // reaches the request.
                      setUniqueIdentity(new_identity, agreePush, userMail, callback);
                  }

              }

              @Override
              public void onError(String resCode, String resMessage) {
                  if (callback != null) {
                      String errorMessage = "Internal SDK error (getDeviceInfo error) : " + resMessage;
                      // The error code is an empty string here, and the server message is appended
                      // to a fixed prefix.
                      callback.onError("", errorMessage);
                  }
              }
          });

      } else {
          HashMap<String, Object> param = FPUtility.init(context).getDefaultParams(appKey, appSecret);
          param.put(FPConstants.getInstance().pi(), FPUtility.init(context).encrypt(FPUtility.init(context).getEncryptionKey(), new_identity));
          // pmf carries the agreement as "Y" for true and "N" for false.
          param.put(FPConstants.getInstance().pmf(), agreePush ? "Y" : "N");
          // The mail parameter is left out entirely for null or empty input rather than sent
          // blank.
          if (!TextUtils.isEmpty(userMail)) {
              param.put(FPConstants.getInstance().pum(), userMail);
          }

          String url = FPConstants.getInstance().sui();

          NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
              @Override
              public void onError(String code, String message) {
                  if (callback != null) callback.onError(code, message);
              }

              @Override
              public void onComplete(String resCode, String resMessage, JSONObject data) {
                  switch (resCode) {
                      case "200": {
                          // As in setIdentity, the plain identity is stored and copied to the
                          // Segment only on 200, followed by a segment resend with no callback.
                          FPUtility.init(context).setIdentity(new_identity);
                          getSegment().setIdentity(new_identity);
                          requestSendSegment(null);
                          break;
                      }
                      default:
                          break;
                  }
                  if (callback != null) callback.onComplete(resCode, resMessage, data);
              }
          };

          NetworkUtility networkUtility = new NetworkUtility(context);

          if (NetworkChecker.isAvailable(networkUtility.context)) {
              networkUtility.params = param;
              networkUtility.setListener(callbackWrapper);
              networkUtility.new setUniqueIdentityClass().executeOnExecutor(networkUtility.executor, url);

          } else {
              NetworkUtility.notifyNetworkError(callbackWrapper);

          }
      }
  }

  /**
   * Asks the server to drop this device's identity. On 200 or 404 the local identity, the segid
   * preference, the identity entry inside the saved segment JSON and, when a Segment exists, its
   * identity are cleared; 404 is then reported through onError and 200 through onComplete.
   */
  public void removeIdentity(final NetworkUtility.ObjectListener callback){

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().ri();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {

      @Override
      public void onError(String code, String message) {
        if (callback != null) {
                    callback.onError(code, message);
                }
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject data) {
        // 404 clears local data the same way as 200. Example: code 404 clears everything and the
        // caller gets onError("404", message); code 500 clears nothing and goes to onComplete.
        if (resCode.equals("200") || resCode.equals("404")) {
          FPUtility.init(context).clearIdentity();
          FPPreferences.init(context).remove(FPConstants.getInstance().segid());

          String tssegd = FPPreferences.init(context).getString(FPConstants.getInstance().segd());

          if (!TextUtils.isEmpty(tssegd)) {
            JSONObject tjsonobj = null;

            try {

              tjsonobj = new JSONObject(tssegd);
              // With the key gone from the saved segment, a later sendChangedSegment finds no
              // saved identity and sends any new one as changed.
              tjsonobj.remove("identity");

              // Written back as text under segd; if the stored text is not valid JSON the
              // exception is swallowed and the saved segment stays as it was.
              FPPreferences.init(context).putValue(tjsonobj.toString(), FPConstants.getInstance().segd());

              // Checked on the static field so no Segment is created just to clear it, which
              // getSegment would otherwise do.
              if (segment != null){
                getSegment().setIdentity(null);
              }
            } catch (JSONException ignored) {
            }
          }

          // With no callback the 404 case falls through to the final line, where the null check
          // stops it.
          if (callback != null && resCode.equals("404")) {
                        callback.onError(resCode, resMessage);
            return;
          }
        }

        if (callback != null) callback.onComplete(resCode, resMessage, data);
      }
    };

      NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new removeIdentityClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /**
   * Fetches this device's record from the server and hands the result straight to the callback;
   * setUniqueIdentity, requestSendSegment and restoreSegment use it to read the server-side
   * identity.
   */
  public void getDeviceInfo(final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().gdi();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) callback.onError(code, message);
      }

      @Override
      public void onComplete(String code, String message, JSONObject data) {
        if (callback != null) callback.onComplete(code, message, data);
      }
    };

    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new getDeviceInfoClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /**
   * Static reader over FPUtility; an empty result is what isDeviceNotRegistered treats as an
   * unregistered device.
   */
  public static String getDeviceIdx(Context context) {
    return FPUtility.init(context).getDeviceIdx();
  }

  public static String getToken(Context context) {
    return FPUtility.init(context).getToken();
  }

  public static String getAppKey() {
    return appKey;
  }

  public static String getAppSecret() {
    return appSecret;
  }

  /*
   * =========================================================================================
   * Push Enable
   * =========================================================================================
   */

  @Deprecated
  public void setPushAlive(boolean enable, NetworkUtility.ObjectListener callback) {
    setPushEnable(enable, callback);
  }

  /**
   * Turns push delivery on or off on the server and, on 200, stores the new state under the pr
   * preference key.
   */
  public void setPushEnable(final boolean enable, final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    FPUtility.init(context);
    FPPreferences.init(FPUtility.context);
    // The duplicate check runs only once a state has been stored under pr, so the first call that
    // passes the gates reaches the server. Example: stored true and enable true gives
    // onError("201", ...) with no request; stored true and enable false sends "D".
    if (FPPreferences.prefs.contains(FPConstants.getInstance().pr())) {
      if (enable == FPUtility.init(context).isPushEnabled()) {
        if (callback != null) {
          callback.onError("201", "이미 등록되어 있습니다.");
        }
        return;
      }
    }

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    // pa carries "A" to enable and "D" to disable.
    params.put(FPConstants.getInstance().pa(), enable ? "A" : "D");

    String url = FPConstants.getInstance().sbp();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) callback.onError(code, message);
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject data) {
        if ("200".equals(resCode)) {
          // The new state is saved only after a 200, so a failed request keeps the old value and a
          // retry is not blocked by the duplicate check.
          FPPreferences.init(context).putValue(enable, FPConstants.getInstance().pr());
        }
        if (callback != null) callback.onComplete(resCode, resMessage, data);
      }
    };

    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new setPushEnableClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /**
   * Same flow as setPushEnable for advertising pushes, with the state kept under apr, the request
   * sent to sbap and the same "A" and "D" values.
   */
  public void setAdvertisePushEnable(final boolean enable, final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    FPUtility.init(context);
    FPPreferences.init(FPUtility.context);
    // Only a value already stored under apr is compared; with nothing stored the request goes out
    // whatever enable is.
    if (FPPreferences.prefs.contains(FPConstants.getInstance().apr())) {
      FPUtility.init(context);
      FPPreferences.init(FPUtility.context);
      boolean savedEnable;
      if (FPPreferences.prefs.contains(FPConstants.getInstance().apr())) {
        savedEnable = FPPreferences.init(FPUtility.context).getBoolean(FPConstants.getInstance().apr());
      } else {
        savedEnable = FPPreferences.init(FPUtility.context).getBoolean(FPConstants.getInstance().dapr());
      }
      if (enable == savedEnable) {
        if (callback != null) {
          callback.onError("201", "이미 등록되어 있습니다.");
        }
        return;
      }
    }

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pa(), enable ? "A" : "D");

    String url = FPConstants.getInstance().sbap();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) callback.onError(code, message);
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject data) {
        if ("200".equals(resCode)) {
          FPPreferences.init(context).putValue(enable, FPConstants.getInstance().apr());
        }
        if (callback != null) callback.onComplete(resCode, resMessage, data);
      }
    };

    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new setBeAdPushClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /*
   * =========================================================================================
   * Tag
   * =========================================================================================
   */

  public void addTag(String tags, final NetworkUtility.ObjectListener callback) {

    // Adds comma-separated tags to the device. The input is cut into entries, scanned until the
    // first blank or invalid one, reduced to entries not already saved, de-duplicated and sent
    // joined by commas; the saved list gains the additions only on 200. With nothing to send the
    // caller gets 505 if an invalid entry stopped the scan, otherwise 506.
    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    if (TextUtils.isEmpty(tags)) {
      if (callback != null) {
        callback.onError("506", "Null 또는 빈 값을 사용할 수 없습니다.");
      }
      return;
    }

    // split(",") keeps spaces and drops trailing empty entries, so "a, b," yields "a" and " b";
    // entries are not trimmed, and " b" is compared and sent with its space.
    ArrayList<String> inputTags = new ArrayList<>(Arrays.asList(tags.split(",")));
    final ArrayList<String> registeredTags = FPUtility.init(context).getTags();
    ArrayList<String> filteredInputTags = new ArrayList<>();
    ArrayList<String> invalidValues = new ArrayList<>();

    // break ends the whole scan, not just the current entry. Example: "a,,b" splits into "a", ""
    // and "b"; the empty entry stops the loop, so only "a" can be sent and "b" is dropped without
    // an error.
    for (String tag : inputTags) {

      if (TextUtils.isEmpty(tag.trim())) {
        break;
      }

      // The invalid entry is recorded and the scan stops, while entries before it are still sent.
      // invalidValues only decides the error code when nothing is left to send.
      if (!FPUtility.init(context).isValidation(tag)) {
        invalidValues.add(tag);
        break;
      }

      boolean contains = false;
      // Matching is exact string equality with the saved tags, so a difference in case or
      // surrounding spaces makes a tag count as new.
      for (String savedTag : registeredTags) {
        if (tag.equals(savedTag)) {
          // 저장되어 있을 경우 입력 값에서 제거
          contains = true;
        }
      }

      if (!contains)
        filteredInputTags.add(tag);

    }

    // Passing through a HashSet removes repeats such as "a,a" but leaves the order of the joined
    // string undefined.
    HashSet<String> hashSet = new HashSet<>();
    hashSet.addAll(filteredInputTags);
    filteredInputTags.clear();
    filteredInputTags.addAll(hashSet);

    /*
     * 등록할 태그
     */
    if (filteredInputTags.size() > 0) {
      String addTag = TextUtils.join(",", filteredInputTags);
      // registeredTags gains the new entries in memory here, but saveTags writes them only when
      // the server answers 200.
      registeredTags.addAll(filteredInputTags);

      HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
      params.put(FPConstants.getInstance().pt(), addTag);

      String url = FPConstants.getInstance().st();
      final ArrayList<String> finalRegisteredTags = registeredTags;

      NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
        @Override
        public void onError(String code, String message) {
          if (callback != null) {
                          callback.onError(code, message);
                      }
        }

        @Override
        public void onComplete(String resCode, String resMessage, JSONObject data) {

          switch(resCode) {
            case "200":
              FPUtility.init(context).saveTags(finalRegisteredTags);
              break;
          }

          if (callback != null) callback.onComplete(resCode, resMessage, data);
        }
      };

      NetworkUtility networkUtility = new NetworkUtility(context);

      if (NetworkChecker.isAvailable(networkUtility.context)) {
        networkUtility.params = params;
        networkUtility.setListener(callbackWrapper);
        networkUtility.new setTagClass().executeOnExecutor(networkUtility.executor, url);

      } else {
                  NetworkUtility.notifyNetworkError(callbackWrapper);

      }
      return;
    }

    /*
     * 등록할 태그가 없음
     */
    if (callback != null) {
      // Reached when no new entry survived, either because all were already saved or because the
      // scan stopped before any new one; 505 is chosen only when an invalid entry stopped it.
      if (invalidValues.size() > 0) {
        callback.onError("505", "태그에 사용할 수 없는 문자가 포함되어 있습니다.");

      } else {
        callback.onError("506", "등록할 태그가 없습니다.");
      }
    }

  }

  /**
   * Kept as a deprecated name; initTag also adds its tags through this method, so both run
   * addTag's gates and filtering.
   */
  @Deprecated
  public void setTag(String tags, NetworkUtility.ObjectListener callback) {
        this.addTag(tags, callback);
    }

  /**
   * Removes comma-separated tags, but only those present in the saved tag list; others are ignored
   * and never sent. On 200 the reduced list is saved. Example: saved [a, b] and input "b,c" sends
   * "b" and saves [a]; input "c" alone gives 504.
   */
  public void removeTag(String tags, final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    if (TextUtils.isEmpty(tags)) {
      if (callback != null) {
        // A null or empty input is answered with an empty error code, unlike addTag's 506.
        callback.onError("", "Null 을 사용할 수 없습니다.");
      }
      return;
    }

    ArrayList<String> inputTags = new ArrayList<>(Arrays.asList(tags.split(",")));

    final ArrayList<String> registeredTags = FPUtility.init(context).getTags();
    ArrayList<String> removeTags = new ArrayList<>();

    for (String tag : inputTags) {

      // The first invalid entry ends the scan with no error of its own; entries after it are not
      // considered.
      if (!FPUtility.init(context).isValidation(tag))
        break;

      boolean contains = false;
      for (String savedTag : registeredTags) {
        if (tag.equals(savedTag)) {
          // 저장되어 있는 태그를 삭제
          contains = true;
        }
      }

      if (contains) {
        // ArrayList.remove(Object) drops only the first equal element, so a tag saved twice keeps
        // one copy in the list that is saved afterwards.
        registeredTags.remove(tag);
        removeTags.add(tag);
      }
    }

    // The HashSet makes each tag appear once in the request even when the input repeated it.
    HashSet<String> hashSet = new HashSet<>();
    hashSet.addAll(removeTags);
    removeTags.clear();
    removeTags.addAll(hashSet);

    /*
     * 삭제할 태그
     */
    if (removeTags.size() > 0) {
      String removeTag = TextUtils.join(",", removeTags);

      HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
      params.put(FPConstants.getInstance().pt(), removeTag);

      String url = FPConstants.getInstance().rt();
      final ArrayList<String> finalRegisteredTags = registeredTags;

      NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
        @Override
        public void onError(String code, String message) {
          if (callback != null) callback.onError(code, message);
        }

        @Override
        public void onComplete(String resCode, String resMessage, JSONObject data) {
          switch(resCode) {
            case "200":
              FPUtility.init(context).saveTags(finalRegisteredTags);
              break;
          }
          if (callback != null) callback.onComplete(resCode, resMessage, data);
        }
      };

      NetworkUtility networkUtility = new NetworkUtility(context);

      if (NetworkChecker.isAvailable(networkUtility.context)) {
        networkUtility.params = params;
        networkUtility.setListener(callbackWrapper);
        networkUtility.new removeTagClass().executeOnExecutor(networkUtility.executor, url);

      } else {
                NetworkUtility.notifyNetworkError(callbackWrapper);

      }

    } else {
      /*
       * 삭제할 태그 없음
       */
      if (callback != null) callback.onError("504", "삭제할 태그가 없습니다.");
    }

  }

  /**
   * Makes the device's tags equal to the given comma-separated list. Empty input removes every tag
   * on the server when tags are saved locally. Otherwise the saved list is compared with the
   * input: stale tags are removed first and new ones are added only after that removal returns
   * 200. With no saved tags, the server's tags are fetched first and then all input tags go to
   * setTag.
   */
  public void initTag(final String tags, final NetworkUtility.ObjectListener callback){

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    final ArrayList<String> registeredTags = FPUtility.init(context).getTags();

    // 아무 값이 없을 경우
    if (TextUtils.isEmpty(tags)) {
      // 삭제할 태그가 없을 경우
      if (registeredTags.size() == 0) {
        // The empty-input path with no saved tags ends with an empty error code and no request.
        if (callback != null) callback.onError("", "삭제할 태그가 없습니다.");
      } else { // 삭제할 태그가 있을 경우
        HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

        String url = FPConstants.getInstance().rat();

        NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
          @Override
          public void onError(String code, String message) {
            if (callback != null) callback.onError(code, message);
          }

          @Override
          public void onComplete(String code, String message, JSONObject data) {
            // The remove-all result is passed on unchanged; this path does not touch the locally
            // saved tag list itself.
            if (callback != null) callback.onComplete(code, message, data);
          }
        };

        NetworkUtility networkUtility = new NetworkUtility(context);

        if (NetworkChecker.isAvailable(networkUtility.context)) {
          networkUtility.params = params;
          networkUtility.setListener(callbackWrapper);
          networkUtility.new removeAllTagClass().executeOnExecutor(networkUtility.executor, url);

        } else {
                    NetworkUtility.notifyNetworkError(callbackWrapper);

        }

      }
      return;

    }

    final ArrayList<String> inputTags = new ArrayList<>(Arrays.asList(tags.split(",")));

    final ArrayList<String> invalidValues = new ArrayList<>();

    // This loop only fills invalidValues for choosing between 505 and 506 at the end; inputTags
    // keeps every entry, and the later setTag call applies addTag's own scan and filtering.
    for (String tag : inputTags) {

      if (TextUtils.isEmpty(tag.trim())) {
        break;
      }

      if (!FPUtility.init(context).isValidation(tag)) {
        invalidValues.add(tag);
        break;
      }
    }

    if (registeredTags.size() > 0) {
      // A clone is used so removing from deleteTags leaves registeredTags intact for the second
      // removeAll. Example: saved [a, b] and input "b,c" give deleteTags [a] and inputTags [c], so
      // "a" is removed and then "c" added.
      ArrayList<String> deleteTags = (ArrayList<String>) registeredTags.clone();
      deleteTags.removeAll(inputTags);
      inputTags.removeAll(registeredTags);

      FPLogger.e("BelnoVexManager", "삭제할 태그 : " + deleteTags);
      FPLogger.e("BelnoVexManager", "등록할 태그 : " + inputTags);

      if (deleteTags.size() > 0) {
        String deleteTag = TextUtils.join(",", deleteTags);
        FPLogger.e("BelnoVexManager", "서버에 요청할 삭제 태그 : " + deleteTag);

        NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
          @Override
          public void onError(String code, String message) {
            if (callback != null) callback.onError(code, message);
          }

          @Override
          public void onComplete(String code, String message, JSONObject object) {
            // Only a 200 from the removal continues the chain. Any other completion code ends it
            // here and goes to the callback.
            if ("200".equals(code)) {
              // inputTags is read when the removal completes, holding the entries already reduced
              // by the removeAll above.
              if (inputTags.size() > 0) {
                String addTag = TextUtils.join(",", inputTags);
                FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + addTag);

                NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
                  @Override
                  public void onError(String code, String message) {
                    if (callback != null) callback.onError(code, message);
                  }

                  @Override
                  public void onComplete(String code, String message, JSONObject data) {
                    if (callback != null) callback.onComplete(code, message, data);
                  }
                };
                // setTag runs addTag's gates and filtering again, so an entry rejected there
                // reaches the callback as addTag's 505 or 506.
                setTag(addTag, callbackWrapper);
              } else {
                if (callback != null) callback.onComplete(code, message, object);
              }
            } else if (callback != null) {
              callback.onComplete(code, message, object);
            }
          }
        };
        // removeTag checks its entries against the saved list, which still holds them, so every
        // stale tag is sent.
        removeTag(deleteTag, callbackWrapper);

      } else if (inputTags.size() > 0) {
        String addTag = TextUtils.join(",", inputTags);
        FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + addTag);

        NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
          @Override
          public void onError(String code, String message) {
            if (callback != null) callback.onError(code, message);
          }

          @Override
          public void onComplete(String code, String message, JSONObject data) {
            if (callback != null) callback.onComplete(code, message, data);
          }
        };
        setTag(addTag, callbackWrapper);

      } else if (callback != null) {
        if (invalidValues.size() > 0) {
          callback.onError("505", "태그에 사용할 수 없는 문자가 포함되어 있습니다.");

        } else {
          callback.onError("506", "등록할 태그가 없습니다.");
        }
      }

    } else {
      // The server's list is read first; DeviceTagListener replaces the saved tags on 200, and
      // setTag then filters the input against whatever the saved list holds when it runs. Tags the
      // server holds that the input lacks are not removed on this path.
      getDeviceTag(new NetworkUtility.ObjectListener() {
        @Override
        public void onError(String resCode, String resMessage) {
          if (callback != null) callback.onError(resCode, resMessage);
        }

        @Override
        public void onComplete(String resCode, String resMessage, JSONObject object) {
          // A non-200 answer to the tag list ends the chain and is passed on through onComplete
          // rather than onError.
          if ("200".equals(resCode)) {
            if (inputTags.size() > 0) {
              String addTag = TextUtils.join(",", inputTags);
              FPLogger.e("BelnoVexManager", "서버에 요청할 등록 태그 : " + addTag);

              NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
                @Override
                public void onError(String code, String message) {
                  if (callback != null) callback.onError(code, message);
                }

                @Override
                public void onComplete(String code, String message, JSONObject data) {
                  if (callback != null) callback.onComplete(code, message, data);
                }
              };
              setTag(addTag, callbackWrapper);
            } else {
              if (callback != null) {
                if (invalidValues.size() > 0) {
                  callback.onError("505", "태그에 사용할 수 없는 문자가 포함되어 있습니다.");
                } else {
                  callback.onError("506", "등록할 태그가 없습니다.");
                }
              }
            }
          } else if (callback != null) {
            callback.onComplete(resCode, resMessage, object);
          }
        }
      });
    }

  }

  /**
   * On 200 the saved tags are replaced by the server's tag list (DeviceTagListener): a total of 0
   * clears them. The callback still gets the response.
   */
  public void getDeviceTag(final NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    // ptt selects which tag list is returned; this method sends ttd while getAllTag sends tta to
    // the same url.
    params.put(FPConstants.getInstance().ptt(), FPConstants.getInstance().ttd());

    String url = FPConstants.getInstance().gtl();

    NetworkUtility.ObjectListener callbackWrapper = new DeviceTagListener(callback);

    new NetworkUtility(context).requestTagList(url, params, callbackWrapper);

  }

  /**
   * Same request as getDeviceTag with tta in place of ttd, but the callback gets the response
   * directly, so the saved tags are not replaced.
   */
  public void getAllTag(NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().ptt(), FPConstants.getInstance().tta());

    String url = FPConstants.getInstance().gtl();

    new NetworkUtility(context).requestTagList(url, params, callback);

  }

  public void getAttachedImageURL(String url, NetworkUtility.NetworkBitmapListener callback) {
    new NetworkUtility(context).loadBitmap(url, callback);
  }

  /**
   * optString gives an empty string for a missing IMGURL, and that empty url is still handed to
   * loadBitmap; a null data object throws inside the try and is only printed.
   */
  public void getAttachedImageURL(JSONObject data, NetworkUtility.NetworkBitmapListener callback) {
    try {
      String mediaUrl = data.optString(PushContent.IMGURL);
      new NetworkUtility(context).loadBitmap(mediaUrl, callback);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p> PUSH 된 문구를 개행, 역슬래시, 큰 따옴표 문자로 변환합니다. </p>
   */
  @Deprecated
  public String getText(String text) {
    return parseText(text);
  }

  /**
   * Replaces three markers in order: <br> with a newline, <bs> with a backslash and <quat> with a
   * double quote. Example: "a<br>b<quat>c" becomes a, a newline, b, a quote character and c. A
   * null text throws NullPointerException.
   */
  public String parseText(String text) {
    return text.replace("<br>", "\n").replace("<bs>", "\\").replace("<quat>", "\"");
  }

  public static boolean isBelnoVex(Bundle bundle) {

    // A message counts as BelnoVex only when data.src is exactly "fp".
    if (bundle != null && bundle.containsKey("data.src") && "fp".equals(bundle.get("data.src"))) {
      return true;
    }

    return false;
  }

    public static boolean isBelnoVex(RemoteMessage remotemsg) {
        if (remotemsg != null) {
            // The data map is copied into a Bundle and checked the same way, so the data map
            // itself must hold a key named data.src.
            return isBelnoVex(toBundle(remotemsg));
        }

        return false;
    }

    /**
     * True only when data.sound equals #silent=yes in any letter case; another sound value, a
     * missing key or a null bundle gives false.
     */
    public static boolean isSilentPush(Bundle bundle) {

    if (bundle != null && bundle.containsKey("data.sound")) {
      String sd = bundle.getString("data.sound");
      if ("#silent=yes".equalsIgnoreCase(sd)) {
        return true;
      }
    }

    return false;
  }

    public static boolean isSilentPush(RemoteMessage remotemsg) {
        if (remotemsg != null) {
            return isSilentPush(toBundle(remotemsg));
        }

        return false;
    }

    /* 암호화해서 전송/저장하는 세그먼트 항목 */
    public static boolean isEncryptedField(String key) {
        // The same ten keys decide encryption before sending in sendSegmentData and decryption of
        // saved values in sendChangedSegment and restoreSegment, so adding a key here changes all
        // three.
        return "name".equals(key) || "gender".equals(key) || "age".equals(key) || "grade".equals(key)
                || "identity".equals(key) || "birth_date".equals(key) || "device_model".equals(key)
                || "marriage_date".equals(key) || "email".equals(key) || "hp".equals(key);
    }

    /*
     * =========================================================================================
     * Segment
     * =========================================================================================
     */

  public void requestSendSegment(JSONObject segmentObj, final NetworkUtility.ObjectListener callback) {
    // Copies recognised keys from segmentObj into the shared Segment and then sends the whole
    // Segment through requestSendSegment(callback). Each key is applied only when its value has
    // the expected Java type; a wrong type or an unknown key is skipped silently, and each key has
    // its own try so one failing setter does not stop the rest. A null segmentObj does nothing and
    // never calls the callback.
    if (segmentObj != null) {

      try {
        if (segmentObj.has("name")) {
          Object jsonData = segmentObj.opt("name");
          if (jsonData instanceof String) {
            getSegment().setName(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (segmentObj.has("gender")) {
          Object jsonData = segmentObj.opt("gender");
          // Numbers must arrive as Integer; a value such as 30L, 3.5 or the string "30" is
          // skipped. JSON parsed from text yields Integer for small whole numbers, but a map
          // passed through the HashMap overload keeps its own boxed types.
          if (jsonData instanceof Integer) {
            getSegment().setGender((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (segmentObj.has("age")) {
          Object jsonData = segmentObj.opt("age");
          if (jsonData instanceof Integer) {
            getSegment().setAge((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (segmentObj.has("grade")) {
          Object jsonData = segmentObj.opt("grade");
          if (jsonData instanceof Integer) {
            getSegment().setGrade((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("identity")) {
          Object jsonData = segmentObj.opt("identity");
          if (jsonData instanceof String) {
            getSegment().setIdentity(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("birth_date")) {
          Object jsonData = segmentObj.opt("birth_date");
          if (jsonData instanceof String) {
            getSegment().setDateOfBirth(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("device_model")) {
          Object jsonData = segmentObj.opt("device_model");
          if (jsonData instanceof String) {
            getSegment().setDeviceModel(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (segmentObj.has("ischild")) {
          Object jsonData = segmentObj.opt("ischild");
          if (jsonData instanceof Boolean) {
            // Booleans become 1 or 0 first, so both true and 1 call setChild(1); the string "true"
            // matches neither check and is skipped.
            jsonData = (boolean) jsonData ? 1 : 0;
          }
          if (jsonData instanceof Integer) {
            getSegment().setChild((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("job")) {
          Object jsonData = segmentObj.opt("job");
          if (jsonData instanceof Integer) {
            getSegment().setJob((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("login_date")) {
          Object jsonData = segmentObj.opt("login_date");
          if (jsonData instanceof String) {
            getSegment().setLoginDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("buy_date")) {
          Object jsonData = segmentObj.opt("buy_date");
          if (jsonData instanceof String) {
            getSegment().setPurchasesDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("marriage_date")) {
          Object jsonData = segmentObj.opt("marriage_date");
          if (jsonData instanceof String) {
            getSegment().setMarriageDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("mileage")) {
          Object jsonData = segmentObj.opt("mileage");
          if (jsonData instanceof Integer) {
            getSegment().setMileage((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("point")) {
          Object jsonData = segmentObj.opt("point");
          if (jsonData instanceof Integer) {
            getSegment().setPoint((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }


      try {
          if (segmentObj.has("signup_date")) {
          Object jsonData = segmentObj.opt("signup_date");
          if (jsonData instanceof String) {
            getSegment().setSignUpDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // apply adAgree_push
      try {
          if (segmentObj.has("adagappush")) {
          Object jsonData = segmentObj.opt("adagappush");
          if (jsonData instanceof Boolean) {
            jsonData = (boolean) jsonData ? 1 : 0;
          }
          if (jsonData instanceof Integer) {
            getSegment().setAdAgreePush((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("agappush")) {
          Object jsonData = segmentObj.opt("agappush");
          if (jsonData instanceof Boolean) {
            jsonData = (boolean) jsonData ? 1 : 0;
          }
          if (jsonData instanceof Integer) {
            getSegment().setAgreePush((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // apply adAgree_push end

      try {
          if (segmentObj.has("adagemail")) {
          Object jsonData = segmentObj.opt("adagemail");
          if (jsonData instanceof Boolean) {
            jsonData = (boolean) jsonData ? 1 : 0;
          }
          if (jsonData instanceof Integer) {
            getSegment().setAdAgreeEmail((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("adagtext")) {
          Object jsonData = segmentObj.opt("adagtext");
          if (jsonData instanceof Boolean) {
            jsonData = (boolean) jsonData ? 1 : 0;
          }
          if (jsonData instanceof Integer) {
            getSegment().setAdAgreeSms((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("email")) {
          Object jsonData = segmentObj.opt("email");
          if (jsonData instanceof String) {
            getSegment().setEmail(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("hp")) {
          Object jsonData = segmentObj.opt("hp");
          if (jsonData instanceof String) {
            getSegment().setPhoneNumber(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("area")) {
          Object jsonData = segmentObj.opt("area");
          if (jsonData instanceof Integer) {
            getSegment().setArea((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("url")) {
          Object jsonData = segmentObj.opt("url");
          if (jsonData instanceof String) {
            getSegment().setUrl(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("urltitle")) {
          Object jsonData = segmentObj.opt("urltitle");
          if (jsonData instanceof String) {
            getSegment().setUrlTitle(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras0")) {
          Object jsonData = segmentObj.opt("extras0");
          if (jsonData instanceof String) {
            getSegment().setExtra0(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras1")) {
          Object jsonData = segmentObj.opt("extras1");
          if (jsonData instanceof String) {
            getSegment().setExtra1(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras2")) {
          Object jsonData = segmentObj.opt("extras2");
          if (jsonData instanceof String) {
            getSegment().setExtra2(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras3")) {
          Object jsonData = segmentObj.opt("extras3");
          if (jsonData instanceof String) {
            getSegment().setExtra3(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras4")) {
          Object jsonData = segmentObj.opt("extras4");
          if (jsonData instanceof String) {
            getSegment().setExtra4(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras5")) {
          Object jsonData = segmentObj.opt("extras5");
          if (jsonData instanceof String) {
            getSegment().setExtra5(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras6")) {
          Object jsonData = segmentObj.opt("extras6");
          if (jsonData instanceof String) {
            getSegment().setExtra6(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extras7")) {
          Object jsonData = segmentObj.opt("extras7");
          if (jsonData instanceof String) {
            getSegment().setExtra7(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extrai0")) {
          Object jsonData = segmentObj.opt("extrai0");
          if (jsonData instanceof Integer) {
            // The extrai keys use the int overloads of the same setExtra setters that the extras
            // keys call with strings.
            getSegment().setExtra0((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extrai1")) {
          Object jsonData = segmentObj.opt("extrai1");
          if (jsonData instanceof Integer) {
            getSegment().setExtra1((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extrai2")) {
          Object jsonData = segmentObj.opt("extrai2");
          if (jsonData instanceof Integer) {
            getSegment().setExtra2((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extrai3")) {
          Object jsonData = segmentObj.opt("extrai3");
          if (jsonData instanceof Integer) {
            getSegment().setExtra3((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("extrai4")) {
          Object jsonData = segmentObj.opt("extrai4");
          if (jsonData instanceof Integer) {
            getSegment().setExtra4((int) jsonData);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("basket")) {
          Object jsonData = segmentObj.opt("basket");
          if (jsonData instanceof String) {
            getSegment().setCart(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("coupon")) {
          Object jsonData = segmentObj.opt("coupon");
          if (jsonData instanceof String) {
            getSegment().setCoupon(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("firstbuy_date")) {
          Object jsonData = segmentObj.opt("firstbuy_date");
          if (jsonData instanceof String) {
            getSegment().setFirstPurchasesDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("firstlaunch_date")) {
          Object jsonData = segmentObj.opt("firstlaunch_date");
          if (jsonData instanceof String) {
            getSegment().setFirstLaunchDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
          if (segmentObj.has("grade_date")) {
          Object jsonData = segmentObj.opt("grade_date");
          if (jsonData instanceof String) {
            getSegment().setGradeChangeDate(String.valueOf(jsonData));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The listener only forwards; the send reads every field of the Segment, including ones set
      // by earlier calls and absent from segmentObj.
      requestSendSegment(new NetworkUtility.ObjectListener() {
        @Override
        public void onError(String code, String message) {
          if (callback != null) callback.onError(code, message);
        }

        @Override
        public void onComplete(String resCode, String resMessage, JSONObject data) {
          if (callback != null) callback.onComplete(resCode, resMessage, data);
        }
      });
    }
  }

  public void requestSendSegment(HashMap<String, Object> segmentHashMap, NetworkUtility.ObjectListener callback) {
    if (segmentHashMap != null) {
      // JSONObject(Map) wraps the map's values, so the same type rules apply; a null map does
      // nothing and the callback is not called.
      JSONObject jsonObject = new JSONObject(segmentHashMap);
      requestSendSegment(jsonObject, callback);
    }
  }

  /**
   * Builds the request from the Segment's fields and passes it to sendSegment. The permission flag
   * is checked before registration, and checkSdkReady is not called on this path.
   */
  public void requestSendSegment(final NetworkUtility.ObjectListener callback) {

    if (!permitted) {
      if (callback != null) callback.onError("4033", "이용권한이 없습니다.");
      return;
    }

    if (isDeviceNotRegistered(callback)) return;

    if (segment == null) segment = new Segment();

    Class classSegment = segment.getClass();

    /*
     * 유저가 입력한 Segment 값들 map 형태로 담는 부분
     */
    final HashMap<String, Object> params = new HashMap<>();

    // Each declared field with a non-null value whose text is not empty becomes a parameter named
    // after the field, so field names in Segment are the request keys. A primitive int field is
    // boxed and its 0 prints as "0", so such a field is included even when never set.
    Field[] fields = classSegment.getDeclaredFields();
    for (Field field : fields) {

      // setAccessible lets private fields be read; an IllegalAccessException only skips that
      // field.
      field.setAccessible(true);

      try {
        Object value = field.get(segment);

        if (value != null) {
          if (!TextUtils.isEmpty(String.valueOf(value))) {
            params.put(field.getName(), field.get(segment));
          }
        }
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

    }

    FPUtility.getInstance();
    // Set after the reflection pass, so any device_model entry taken from the fields is replaced
    // by the current Build.MODEL.
    params.put("device_model", Build.MODEL);

    /*
     * 로컬 Identity 구하기
     */
    String out = FPPreferences.init(context).getString(FPConstants.getInstance().segid());

    /*
     * 유저가 Identity 를 입력하지 않았고 기기에 등록된 Identity 가 있으면 서버의 단말기 정보에서 Identity 를 가져옴
     */
    if (!params.containsKey("identity")) {

      // Reached only when no identity field was set. With a local identity the server's device
      // record supplies it: onError still sends without identity, while a completion code other
      // than 200 sends nothing and the callback is not called.
      if (!TextUtils.isEmpty(FPUtility.init(context).getIdentity())) {

        getInstance(context).getDeviceInfo(new NetworkUtility.ObjectListener() {

          @Override
          public void onError(String code, String message) {
            sendSegment(false, params, callback);
          }

          @Override
          public void onComplete(String resCode, String resMessage, JSONObject data) {
            if ("200".equals(resCode)) {
              String identity = data.optString(DeviceInfo.IDENTITY);
              params.put("identity", identity);
              sendSegment(false, params, callback);
            }
          }
        });

        // Returning here keeps the send below from running in addition to the one inside the
        // listener.
        return;
      }
    }

    // The segid preference holds an encrypted identity, decrypted before sending; when both exist
    // it replaces an identity taken from the Segment's fields.
    if (!TextUtils.isEmpty(out)) {
      params.put("identity", AesUtils.decrypt(out));
    }

    sendSegment(false, params, callback);

  }

  /*
   * 저장된 세그먼트 값과 비교해서 변경된 항목만 전송
   */
  public static void sendChangedSegment(BelnoVexManager manager, HashMap segmentMap, NetworkUtility.ObjectListener callback) {
    FPLogger.e("BelnoVexManager", "세그먼트 데이터 중값 값 체크");
    // Only values that differ from the saved segment go out. Some keys travel in pairs: when one
    // of a pair changed, the other's saved value is added.
    HashMap<String, Object> changedParams = new HashMap<>();
    try {
      String savedSegment = FPPreferences.init(context).getString(FPConstants.getInstance().segd());
      if (!TextUtils.isEmpty(savedSegment)) {
        JSONObject savedObj = new JSONObject(savedSegment);
        for (String key : (Set<String>) segmentMap.keySet()) {
          // Each value is compared as its toString text, so 30 and "30" count as equal.
          String value = segmentMap.get(key).toString();
          if (savedObj.has(key)) {
            String savedValue = savedObj.optString(key);
            // Saved values of encrypted keys are decrypted first so the comparison is on plain
            // text. Example: saved age decrypts to "30" and the new age is 30, so age is skipped;
            // a key absent from the saved JSON always counts as changed.
            if (isEncryptedField(key) && !TextUtils.isEmpty(savedValue)) {
              savedValue = AesUtils.decrypt(savedValue);
            }
            if (savedValue.equals(value)) {
              continue;
            }
          }
          changedParams.put(key, value);
        }
        // gender and age travel together when both are saved. Example: saved gender 1 and age 30
        // with new {gender: 2, age: 30}; only gender differs, then the saved age is decrypted and
        // added, giving {gender: "2", age: "30"}.
        if (savedObj.has("gender") && savedObj.has("age")) {
          if (changedParams.containsKey("gender") && !changedParams.containsKey("age")) {
            String age = savedObj.getString("age");
            changedParams.put("age", isEncryptedField("age") ? AesUtils.decrypt(age) : age);
          }
          if (changedParams.containsKey("age") && !changedParams.containsKey("gender")) {
            String gender = savedObj.getString("gender");
            changedParams.put("gender", isEncryptedField("gender") ? AesUtils.decrypt(gender) : gender);
          }
        }
        // email is added to an adagemail change and adagemail to an email change, and hp and
        // adagtext pair the same way; adagemail and adagtext are not encrypted keys, so their
        // saved text is used as is.
        if (changedParams.containsKey("adagemail") && !changedParams.containsKey("email") && savedObj.has("email")) {
          String email = savedObj.getString("email");
          changedParams.put("email", isEncryptedField("email") ? AesUtils.decrypt(email) : email);
        }
        if (changedParams.containsKey("email") && !changedParams.containsKey("adagemail") && savedObj.has("adagemail")) {
          changedParams.put("adagemail", savedObj.getString("adagemail"));
        }
        if (changedParams.containsKey("adagtext") && !changedParams.containsKey("hp") && savedObj.has("hp")) {
          String hp = savedObj.getString("hp");
          changedParams.put("hp", isEncryptedField("hp") ? AesUtils.decrypt(hp) : hp);
        }
        if (changedParams.containsKey("hp") && !changedParams.containsKey("adagtext") && savedObj.has("adagtext")) {
          changedParams.put("adagtext", savedObj.getString("adagtext"));
        }
      } else {
        // With no saved segment every entry of segmentMap is sent.
        changedParams = new HashMap<>(segmentMap);
      }
    } catch (JSONException e) {
      // A JSON failure keeps whatever changedParams held at that point, so a partial set may still
      // be sent.
      e.printStackTrace();
    }
    // An empty result is answered with 504 and no request.
    if (changedParams.size() == 0) {
      if (callback != null) {
        callback.onError("504", "이미 전송된 정보 또는 전송할 정보가 없습니다.");
      }
    } else {
      manager.sendSegmentData(changedParams, callback);
    }
  }

  /**
   * Turns each value into text, encrypts the values of isEncryptedField keys with FPUtility's key,
   * adds the default parameters and posts to sml. SegmentSaveListener receives the original,
   * unencrypted segmentMap together with the callback.
   */
  public final void sendSegmentData(HashMap<String, Object> segmentMap, final NetworkUtility.ObjectListener callback) {

    HashMap<String, Object> filterdParams = new HashMap<>();

    Set<String> keys = segmentMap.keySet();

    FPLogger.i("BelnoVexManager", "================ SEND START ================");

    /* 필터처리 */
    for (String key : keys) {
      String value = segmentMap.get(key).toString();
      FPLogger.i("BelnoVexManager", "원 데이터 -> " + key + " : " + value);
      /*
       * 서버에 보내는 데이터 암호화 처리
       */
      if (isEncryptedField(key) && !TextUtils.isEmpty(value)) {
        // Only non-empty values are encrypted; an empty string is sent as it is.
        value = FPUtility
          .init(context)
          .encrypt(
            FPUtility.init(context).getEncryptionKey(),
            value
          );
        FPLogger.i("BelnoVexManager", "암호화 데이터 -> " + key + " : " + value);
      }
      filterdParams.put(key, value);
    }
    FPLogger.i("BelnoVexManager", "================ SEND END ================");
    // The defaults are added last, so a segment key with the same name as a default parameter is
    // overwritten.
    filterdParams.putAll(FPUtility.init(context).getDefaultParams(appKey, appSecret));

    String url = FPConstants.getInstance().sml();

    NetworkUtility.ObjectListener callbackWrapper = new SegmentSaveListener(this, segmentMap, callback);

    NetworkUtility networkUtility = new NetworkUtility(context);
    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = filterdParams;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new setMemLogClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /*
   * Preference 에 저장된 세그먼트 정보를 다시 전송
   */
  public final void restoreSegment() {
    // Values are decrypted here and passed to sendSegment with isSavedSegment true and no
    // callback; neither the permission flag nor device registration is checked on this path.
    try {
      String preferanceSegment = FPPreferences.init(context).getString(FPConstants.getInstance().segd());
      if (!TextUtils.isEmpty(preferanceSegment)) {
        JSONObject jsonObject = new JSONObject(preferanceSegment);

        final HashMap<String, Object> info = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          // optString turns each saved value into text, so numbers come back as strings, and
          // encrypted keys are decrypted before use.
          String value = jsonObject.optString(key);
          if (isEncryptedField(key)) {
            value = AesUtils.decrypt(value);
          }
          info.put(key, value);
        }

        FPUtility.getInstance();
        // The saved device_model is replaced by the current model.
        info.put("device_model", Build.MODEL);

        String savedIdentity = FPPreferences.init(context).getString(FPConstants.getInstance().segid());
        // The identity comes from the segid preference when present; otherwise from the server
        // through SegmentIdentityListener when FPUtility holds an identity; otherwise the segment
        // is sent without one.
        if (TextUtils.isEmpty(savedIdentity)) {
          if (!TextUtils.isEmpty(FPUtility.init(context).getIdentity())) {
            getInstance(context).getDeviceInfo(new SegmentIdentityListener(this, info));
          } else {
            sendSegment(true, info, null);
          }
        } else {
          info.put("identity", AesUtils.decrypt(savedIdentity));
          sendSegment(true, info, null);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Lazily creates the shared Segment; the same object is returned on each call until the static
   * field is replaced.
   */
  public Segment getSegment() {

    if (segment == null) segment = new Segment();

    return segment;
  }

  /*
   * =========================================================================================
   * PushList & PushContent & CheckPush
   * =========================================================================================
   */

  public void getPushListPage(int page, int lc, NetworkUtility.ObjectListener callback) {

      // Requests one page of the push list: page goes under pp and lc under plc, and the caller's
      // listener gets the raw result.
      if (checkSdkReady(callback)) return;

      if (isDeviceNotRegistered(callback)) return;

      HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

      params.put(FPConstants.getInstance().pp(), page);
      params.put(FPConstants.getInstance().plc(), lc);

      String url = FPConstants.getInstance().plp();

      NetworkUtility networkUtility = new NetworkUtility(context);

      if (NetworkChecker.isAvailable(networkUtility.context)) {
          networkUtility.params = params;
          networkUtility.setListener(callback);
          networkUtility.new getPushListPageClass().executeOnExecutor(networkUtility.executor, url);

      } else {
          NetworkUtility.notifyNetworkError(callback);

      }

  }


  /**
   * Looks up one pushed message by the msgTag and mode held in the PushList entry; a null list
   * throws before any request.
   */
  public void getPushContent(PushList list, NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pt(), list.msgTag);
    params.put(FPConstants.getInstance().pm(), list.mode);

    String url = FPConstants.getInstance().pc();

    new NetworkUtility(context).requestPushContent(url, params, callback);

  }

  public void getPushContent(String msgTag, String mode, NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pt(), msgTag);
    params.put(FPConstants.getInstance().pm(), mode);

    String url = FPConstants.getInstance().pc();

    new NetworkUtility(context).requestPushContent(url, params, callback);

  }

  /**
   * Reports a push as checked, using the entry's msgTag, mode and label code plus the current app
   * version.
   */
  public void checkPush(PushList list, NetworkUtility.ObjectListener callback) {
    if (checkSdkReady(callback)) return;
    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pt(), list.msgTag);
    params.put(FPConstants.getInstance().pm(), list.mode);
    params.put(FPConstants.getInstance().pmlc(), list.labelCode);
    params.put(FPConstants.getInstance().pav(), FPUtility.init(context).getAppVersion());
    String url = FPConstants.getInstance().cp();
    new NetworkUtility(context).requestCheckPush(url, params, callback);
  }

  public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener callback) {
    if (checkSdkReady(callback)) return;
    if (isDeviceNotRegistered(callback)) return;
    // A non-empty label code must be exactly 10 characters; any other length returns with no
    // request and no callback. An empty or null label code is sent as given.
    if(!TextUtils.isEmpty(labelCode)){
      if(labelCode.length() != 10) return;
    }
    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pt(), msgTag);
    params.put(FPConstants.getInstance().pm(), mode);
    params.put(FPConstants.getInstance().pmlc(), labelCode);
    params.put(FPConstants.getInstance().pav(), FPUtility.init(context).getAppVersion());
    String url = FPConstants.getInstance().cp();
    new NetworkUtility(context).requestCheckPush(url, params, callback);
  }

  /*
   * 기존에 제공되는 Bundle을 이용하는 경우와 동일한 방식으로 Intent를 이용할 수 있도록 처리
   */
  public void checkPush(Intent intent, NetworkUtility.ObjectListener callback) {
    if (checkSdkReady(callback)) return;
    if (isDeviceNotRegistered(callback)) return;

    // getExtras may return null, which is answered with -1 like a null intent; unlike the Bundle
    // overload, an empty msgTag or mode is not rejected.
    if (intent != null && intent.getExtras() != null) {
      String msgTag = getMessageId(intent);
      String mode = getPushMode(intent);
      String labelCode = getMessageLabel(intent);
      HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
      params.put(FPConstants.getInstance().pt(), msgTag);
      params.put(FPConstants.getInstance().pm(), mode);
      params.put(FPConstants.getInstance().pmlc(), labelCode);
      params.put(FPConstants.getInstance().pav(), FPUtility.init(context).getAppVersion());
      String url = FPConstants.getInstance().cp();
      new NetworkUtility(context).requestCheckPush(url, params, callback);
    } else if (callback != null) {
      callback.onError("-1", "Intent 값이 null 입니다.");
    }

  }

  public void checkPush(Bundle bundle, NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    if (bundle == null) {
      if (callback != null) callback.onError("-1", "Bundle 값이 null 입니다.");
      return;
    }

    // All three values come from the Bundle helpers, which prefer the data.-prefixed keys; msgTag
    // and mode must be non-empty, while an empty label code is still sent.
    String msgTag = getMessageId(bundle);
    String mode = getPushMode(bundle);
    String labelCode = getMessageLabel(bundle);

    if (TextUtils.isEmpty(msgTag)) {
      if (callback != null) callback.onError("-1", "메시지 번호가(msgTag) 존재하지 않습니다.");
      return;
    } else if (TextUtils.isEmpty(mode)) {
      if (callback != null) callback.onError("-1", "메시지 타입이(mode) 존재하지 않습니다.");
      return;
    }

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pt(), msgTag);
    params.put(FPConstants.getInstance().pm(), mode);
    params.put(FPConstants.getInstance().pmlc(), labelCode);
    params.put(FPConstants.getInstance().pav(), FPUtility.init(context).getAppVersion());

    String url = FPConstants.getInstance().cp();

    new NetworkUtility(context).requestCheckPush(url, params, callback);

  }

  /*
   * =========================================================================================
   * Advertisement ID return
   * =========================================================================================
   */

  public final void sendSegment(final boolean isSavedSegment, final HashMap<String, Object> data, final NetworkUtility.ObjectListener callback) {

    // Starts an ad-id lookup through getAdIdClass; SegmentAdIdCallback receives the data map, the
    // isSavedSegment flag and the callback. restoreSegment passes a null callback, and that null
    // also reaches notifyNetworkError when offline.
    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.idInfoCallback = new SegmentAdIdCallback(this, data, isSavedSegment, callback);
      AsyncTask task = networkUtility.new getAdIdClass();
      task.executeOnExecutor(networkUtility.executor, new Void[0]);
    } else {
      NetworkUtility.notifyNetworkError(callback);
    }
  }

  /*
   * =========================================================================================
   * 인앱 푸시
   * =========================================================================================
   */

  public void showInAppPush(final OnCampaignClickListener callback) {

    // Shows one in-app campaign from the list at gcmsl. Excluded indexes are filtered out; if any
    // message remains one is shown at random, otherwise showInAppPushDeft tries the list at gcml.
    // Only the registration gate runs here, and its failure goes to onFailed.
    if (isDeviceNotRegistered(callback)) return;

    FPUtility.getInstance().saveAutoFinishInfo();

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().gcmsl();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) {
          callback.onFailed(code, message);
        }
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject object) {
        // A null object ends the call without notice; the listener gets neither onFailed nor a
        // campaign.
        if (object != null) {

          JSONArray jsonArray = filterMessages(BelnoVexManager.this, object);

          if (jsonArray.length() > 0) {

                    showCampaign(BelnoVexManager.this, jsonArray, callback);

          } else {

                    showInAppPushDeft(callback);

          }

        }
      }
    };

    new NetworkUtility(context).requestCampMsgSTOSList(url, params,  callbackWrapper);

  }


  /**
   * Same request and filtering as showInAppPush, but an empty result answers onFailed("901", ...)
   * instead of falling back.
   */
  public void showInAppPushTarget(final OnCampaignClickListener callback) {

    if (isDeviceNotRegistered(callback)) return;

    FPUtility.getInstance().saveAutoFinishInfo();

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().gcmsl();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) {
          callback.onFailed(code, message);
        }
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject object) {
        if (object != null) {

          JSONArray jsonArray = filterMessages(BelnoVexManager.this, object);

          FPLogger.e("BelnoVexManager", "Target Camp msg : " + jsonArray.toString());

          if (jsonArray.length() > 0) {

                        showCampaign(BelnoVexManager.this, jsonArray, callback);

          } else {

            if (callback != null) {
              callback.onFailed("901", "메세지가 없습니다.");
            }

          }

        }
      }
    };

    new NetworkUtility(context).requestCampMsgSTOSList(url, params, callbackWrapper);

  }

  /**
   * Reads the campaign list at gcml and splits it into untagged messages and tagged ones matching
   * the saved device tags; a tagged match is shown if there is one, otherwise an untagged message,
   * otherwise onFailed 901. Excluded indexes are dropped from both groups.
   */
  public void showInAppPushDeft(final OnCampaignClickListener callback) {

    if (isDeviceNotRegistered(callback)) return;

    FPUtility.getInstance().saveAutoFinishInfo();

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().gcml();

    NetworkUtility.ObjectListener callbackWrapper = new NetworkUtility.ObjectListener() {
      @Override
      public void onError(String code, String message) {
        if (callback != null) {
          callback.onFailed(code, message);
        }
      }

      @Override
      public void onComplete(String resCode, String resMessage, JSONObject object) {

        JSONArray jsonArrayDefault = new JSONArray();
        JSONArray jsonArrayTag = new JSONArray();

        if (object != null) {
          try {

            ArrayList<String> arrayList = FPUtility.init(context).getTags();
            HashSet<String> deviceTags = new HashSet<>(arrayList);

            // getJSONArray throws when msglist is missing; the catch leaves both groups as filled
            // so far, and selection still runs.
            JSONArray jsonArray = object.getJSONArray("msglist");

            if (jsonArray != null) {
              for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject obj = jsonArray.getJSONObject(index);

                String idx = obj.optString("m_idx");
                String m_tag = obj.optString("m_tag");

                if (TextUtils.isEmpty(m_tag)) {
                  FPLogger.e("BelnoVexManager", "일반 캠페인 IDX : " + idx);

                  if (!FPUtility.getInstance().isExceptionIndex(idx)) jsonArrayDefault.put(obj);

                } else {
                  FPLogger.e("BelnoVexManager", "태그 캠페인 IDX : " + idx);

                  // m_tag is split on commas without trimming, so "a, b" yields the campaign tags
                  // "a" and " b".
                  List<String> m_tag_list = Arrays.asList(m_tag.split(","));

                  HashSet<String> campMessageTags = new HashSet<>(m_tag_list);

                  FPLogger.e("BelnoVexManager", "캠페인 태그 : " + campMessageTags);

                  if (campMessageTags.size() > 0) {

                    String m_tag_state = obj.optString("m_tag_state");

                    // State "0100" needs at least one common tag and "0200" needs every campaign
                    // tag on the device. Example: device tags {a, b}; campaign {b, c} passes 0100
                    // but fails 0200, while {a, b} passes both. Any other state value never
                    // matches.
                    if ("0100".equals(m_tag_state)) {
                      boolean logic_or = !Collections.disjoint(deviceTags, campMessageTags);
                      if (logic_or) {
                        FPLogger.e("BelnoVexManager", "태그 OR");

                        if (!FPUtility.getInstance().isExceptionIndex(idx)) jsonArrayTag.put(obj);
                      }

                    } else if ("0200".equals(m_tag_state)) {
                      boolean logic_and = deviceTags.containsAll(campMessageTags);
                      if (logic_and) {
                        FPLogger.e("BelnoVexManager", "태그 AND");
                        if (!FPUtility.getInstance().isExceptionIndex(idx)) jsonArrayTag.put(obj);
                      }
                    }

                  }

                }
              }
            }

          } catch (JSONException e) {
            e.printStackTrace();
          }

        }

        // Tagged matches take priority: untagged messages are shown only when no tagged one
        // qualified.
        if (jsonArrayTag.length() > 0) {
          FPLogger.e("BelnoVexManager", "태그 캠페인 데이터 노출");

                    showCampaign(BelnoVexManager.this, jsonArrayTag, callback);

        } else {
          if (jsonArrayDefault.length() > 0) {
            FPLogger.e("BelnoVexManager", "일반 캠페인 데이터 노출");

                        showCampaign(BelnoVexManager.this, jsonArrayDefault, callback);

          } else {
            if (callback != null) {
              callback.onFailed("901", "메세지가 없습니다.");
            }
          }
        }

      }
    };

    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callbackWrapper);
      networkUtility.new getCampMsgListClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callbackWrapper);

    }

  }

  /**
   * Returns the msglist entries whose m_idx FPUtility does not mark as excluded, in their original
   * order; a missing msglist yields an empty array.
   */
  public static JSONArray filterMessages(BelnoVexManager manager, JSONObject msgObj) {

    JSONArray resultArray = new JSONArray();

    try {
      JSONArray jsonArray = msgObj.getJSONArray("msglist");

      if (jsonArray != null && jsonArray.length() > 0) {

        for (int index = 0; index < jsonArray.length(); index++) {
          JSONObject obj = jsonArray.getJSONObject(index);

          String idx = obj.optString("m_idx");
          if (!FPUtility.getInstance().isExceptionIndex(idx)) {
            resultArray.put(obj);
          }
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return resultArray;
  }

  public static void showCampaign(BelnoVexManager manager, JSONArray jsonArray, final OnCampaignClickListener callBack) {
    try {
      // jsonArray must not be empty, since nextInt(0) throws IllegalArgumentException, which the
      // JSONException catch does not take; the callers pass only non-empty arrays.
      int index = new Random().nextInt(jsonArray.length());
      JSONObject msgObj = jsonArray.getJSONObject(index);

      final Bundle bundle = new Bundle();

      Iterator<?> keys = msgObj.keys();

      // Every field of the chosen message goes into the bundle as text and becomes the popup's
      // arguments.
      while (keys.hasNext()) {
        String key = keys.next().toString();
        String value = msgObj.optString(key);
        bundle.putString(key, value);
      }

      // getString throws when vmode or m_img_link is missing, so such a message shows nothing and
      // the error is only printed.
      final String mode = msgObj.getString("vmode");
      final String imgUrl = msgObj.getString("m_img_link");

      FPLogger.e("BelnoVexManager", "inapppush mode : " + mode);

      // "ps" is shown without loading an image. Every other mode needs a non-empty image URL, and
      // CampaignImageListener shows the loaded image for the modes it knows.
      if ("ps".equalsIgnoreCase(mode)) {

        FPPushStylePopup fragment = new FPPushStylePopup();
        fragment.setArguments(bundle);
        // The popup is added without a container using commitAllowingStateLoss, which does not
        // throw after the activity state has been saved; context must be a FragmentActivity.
        fragment.setRetainInstance(true);
        fragment.setCampaignListener(callBack);

        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();

      } else {
        if (!TextUtils.isEmpty(imgUrl)) {
          NetworkUtility.NetworkBitmapListener networkBitmapListener = new CampaignImageListener(mode, bundle, callBack);

          // getInstance(context) also reruns the properties read and preference migration before
          // the image load starts.
          BelnoVexManager.getInstance(context).getAttachedImageURL(imgUrl, networkBitmapListener);
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Requests the full push list and hands the raw result to the caller's listener.
   */
  public void getPushList(NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);

    String url = FPConstants.getInstance().pl();

    NetworkUtility networkUtility = new NetworkUtility(context);

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callback);
      networkUtility.new getPushListClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callback);

    }

  }

  /**
   * Static request for campaign messages by tag and type, sent as pcix and pmix to srm; only the
   * registration gate runs, and the listener receives the result directly.
   */
  public static void requestMessageList(String tag, String type, NetworkUtility.ObjectListener callback) {

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pcix(), tag);
    params.put(FPConstants.getInstance().pmix(), type);

    NetworkUtility networkUtility = new NetworkUtility(context);

    String url = FPConstants.getInstance().srm();

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callback);
      networkUtility.new getCampMsgListClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callback);

    }

  }

  /**
   * Same parameters as requestMessageList but posted to chkm, again through getCampMsgListClass.
   */
  public static void checkCampaignMessage(String tag, String type, NetworkUtility.ObjectListener callback) {

    if (isDeviceNotRegistered(callback)) return;

    HashMap<String, Object> params = FPUtility.init(context).getDefaultParams(appKey, appSecret);
    params.put(FPConstants.getInstance().pcix(), tag);
    params.put(FPConstants.getInstance().pmix(), type);

    NetworkUtility networkUtility = new NetworkUtility(context);

    String url = FPConstants.getInstance().chkm();

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callback);
      networkUtility.new getCampMsgListClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callback);

    }

  }

  /**
   * Sends only the app key, secret and device code, without the default parameters, and skips the
   * registration gate, so an unregistered device is not stopped here.
   */
  public void getAppReport(NetworkUtility.ObjectListener callback) {

    if (checkSdkReady(callback)) return;

    HashMap<String, Object> params = new HashMap<>();
    params.put(FPConstants.getInstance().pak(), appKey);
    params.put(FPConstants.getInstance().psk(), appSecret);
    params.put(FPConstants.getInstance().pdc(), FPUtility.getInstance().getDeviceCode());

    NetworkUtility networkUtility = new NetworkUtility(context);

    String url = FPConstants.getInstance().gar();

    if (NetworkChecker.isAvailable(networkUtility.context)) {
      networkUtility.params = params;
      networkUtility.setListener(callback);
      networkUtility.new getAppReportClass().executeOnExecutor(networkUtility.executor, url);

    } else {
            NetworkUtility.notifyNetworkError(callback);

    }

  }

  public static Bundle toBundle(RemoteMessage remotemsg) {

      Bundle output = new Bundle();
      // Only the data map is copied; the notification part of the message is not included.
      Map data = remotemsg.getData();

      Set keySets = data.entrySet();

      for (Object keySet : keySets) {
          Map.Entry type = (Map.Entry) keySet;
          // Keys are copied unchanged, so the Bundle helpers find a value only when the data map
          // itself uses their key names such as data.code or data.msgTag; values are cast to
          // String.
          output.putString((String) type.getKey(), (String) type.getValue());
      }

      return output;
  }

  public static boolean containsPushImage(Bundle bundle) {
    if (bundle != null && bundle.containsKey("data.img")) {
      // Only the exact text "1" counts; "true" or " 1" give false.
      boolean pushImage = "1".equals(bundle.get("data.img"));
      if (pushImage) {
        return true;
      }
    }

    return false;
  }

    public static boolean containsPushImage(RemoteMessage remotemsg) {
        if (remotemsg != null) {
            return containsPushImage(toBundle(remotemsg));
        }

        return false;
    }

    /**
     * Defaults to true: a missing data.code, a missing ENC entry or a parse failure all report the
     * message as encoded. Only an ENC entry other than "1" gives false. Example: data.code "ENC:0"
     * returns false.
     */
    public static boolean isMessageEncoded(Bundle bundle) {
        if (bundle != null && bundle.containsKey("data.code")) {
            try {
                JSONObject dataJsonObj = parseDataCode(bundle);

                if (dataJsonObj.has("ENC")) {
                    return dataJsonObj.getString("ENC").equals("1");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean isMessageEncoded(RemoteMessage remotemsg) {
        return isMessageEncoded(toBundle(remotemsg));
    }

    public static String getMessageId(Bundle bundle) {
    String msgId = "";

    if (bundle != null) {

      if (bundle.containsKey("data.msgTag")) {
        // data.msgTag wins over plain msgTag; with neither key, or a null bundle, the result is an
        // empty string.
        msgId = bundle.getString("data.msgTag", "");
              } else if (bundle.containsKey("msgTag")) {
        msgId = bundle.getString("msgTag", "");
      }

    }

    return msgId;
  }

  public static String getMessageId(RemoteMessage remotemsg) {
    return getMessageId(toBundle(remotemsg));
  }

  public static String getPushMode(Bundle bundle) {
    String mode = "";

    if (bundle != null) {

      // With data.code present its PT entry is the only source and the mode key is not consulted;
      // a data.code lacking PT makes getString throw, which is caught and leaves an empty mode.
      if (bundle.containsKey("data.code")) {
        try {
          JSONObject parse = parseDataCode(bundle);
          mode = parse.getString("PT");

        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }

      } else if (bundle.containsKey("mode")) {
        mode = bundle.getString("mode", "");
              }

    }

    return mode;
  }

  public static String getPushMode(RemoteMessage remotemsg) {
    return getPushMode(toBundle(remotemsg));
  }

  public static String getMessageLabel(Bundle bundle) {
    String labelCode = "";

    if (bundle != null) {

      // data.labelCode is preferred, then lcode; otherwise the result is empty.
      if (bundle.containsKey("data.labelCode")) {
        labelCode = bundle.getString("data.labelCode", "");
      } else if (bundle.containsKey("lcode")) {
        labelCode = bundle.getString("lcode", "");
      }

    }

    return labelCode;
  }

  public static String getMessageLabel(RemoteMessage remotemsg) {
    return getMessageLabel(toBundle(remotemsg));
  }

  /*
   * =========================================================================================
   * Bundle Data Filter 처리
   * =========================================================================================
   */

  public static boolean containsCustomData(Bundle bundle) {
    // True only when data.code parses and its CD entry is exactly "1"; a missing CD makes
    // getString throw, which is caught and gives false.
    if (bundle != null && bundle.containsKey("data.code")) {
      try {
        JSONObject parse = parseDataCode(bundle);
        String cd = parse.getString("CD");
        if ("1".equals(cd)) {
          return true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  public static boolean containsCustomData(RemoteMessage remotemsg) {
    // Same check as the Bundle overload after conversion, but a null message is not accepted here.
    Bundle bundle = toBundle(remotemsg);
    if (bundle.containsKey("data.code")) {
      try {
        JSONObject parse = parseDataCode(bundle);
        String cd = parse.getString("CD");
        if ("1".equals(cd)) {
          return true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @Deprecated
  public boolean existImageURL(String url) {
    // True only when url, trimmed, is exactly "1"; null, empty or any other text gives false.
    boolean flag = false;

    if (!TextUtils.isEmpty(url)) {
      if ("1".equals(url.trim())) {
        flag = true;
      }
    }

    return flag;
  }

  public static JSONObject parseDataCode(Bundle bundle) {

    JSONObject jsonObject = new JSONObject();
    try {
      // data.code is URL-decoded as UTF-8, so %3B becomes ';' and '+' becomes a space before
      // splitting.
      String dataCode = URLDecoder.decode(bundle.getString("data.code", ""), "UTF-8");

        // Entries are separated by ';' and key from value by ':'. Example: "PT:ab;CD:1" gives {PT:
        // "ab", CD: "1"}. A later entry with the same key replaces the earlier one, and for
        // "K:a:b" only "a" is kept.
        String[] tempCode = dataCode.split(";");

        for(int i = 0; i < tempCode.length; i++) {
            String[] data = tempCode[i].split(":");
            jsonObject.put(data[0], data[1]);
        }

    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  @Deprecated()
  public JSONObject getReceiveCode(String recivecode) {
    JSONObject jsonObject = new JSONObject();
    try {
      recivecode = URLDecoder.decode(recivecode, "UTF-8");

      String[] tmpCode = recivecode.split(";");
      String[] CD1 = null, IM1 = null, PT1 = null, ENC1 = null;
      // Entries are matched by substring, not by key, in the order CD, IM, PT, ENC; an entry
      // containing "CD" anywhere counts as CD, and for each kind the last matching entry wins.
      for(int i = 0; i < tmpCode.length; i++) {
        if(tmpCode[i].contains("CD")) {
          CD1  = tmpCode[i].split(":");
        } else if (tmpCode[i].contains("IM")) {
          IM1 = tmpCode[i].split(":");
        } else if (tmpCode[i].contains("PT")) {
          PT1 = tmpCode[i].split(":");
        } else if (tmpCode[i].contains("ENC")) {
          ENC1 = tmpCode[i].split(":");
        }
      }

      if(CD1 != null) jsonObject.put(CD1[0], CD1[1]);
      if(IM1 != null) jsonObject.put(IM1[0], IM1[1]);
      if(PT1 != null) jsonObject.put(PT1[0], PT1[1]);
      if(ENC1 != null) jsonObject.put(ENC1[0], ENC1[1]);

    } catch (JSONException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  public static String getMessageLabel(Intent intent) {
    // The Intent overloads pass getExtras to the Bundle helpers, which treat a null bundle as
    // absent data; the intent itself must not be null.
    return getMessageLabel(intent.getExtras());
  }

  public static String getMessageId(Intent intent) {
    return getMessageId(intent.getExtras());
  }

  public static String getPushMode(Intent intent) {
    return getPushMode(intent.getExtras());
  }

  public static boolean isMessageEncoded(Intent intent) {
    return isMessageEncoded(intent.getExtras());
  }

  /**
   * checkSdkReady reads the field on each request, so the new key applies from the next call, and
   * getInstance does not overwrite a non-empty value.
   */
  public static void setAppKey(String appKey) {
    BelnoVexManager.appKey = appKey;
  }

  public static void setAppSecret(String appScrect) {
    BelnoVexManager.appSecret = appScrect;
  }

  /**
   * Returns true when the caller must stop, after reporting why. Checks run in order: connectivity
   * (-1), app key (904), then secret (903), so with no network and no key only -1 is reported.
   * Only NetworkUtility.ObjectListener callbacks are told; a callback of any other type gets no
   * message.
   */
  public static boolean checkSdkReady(Object callback) {

    if (!NetworkChecker.isAvailable(context)) {
      if (callback != null) {
        if (callback instanceof NetworkUtility.ObjectListener) {
          ((NetworkUtility.ObjectListener) callback)
            .onError("-1", "인터넷이 연결되지 않았습니다.");
        }
      }
      return true;
    }

    if (TextUtils.isEmpty(appKey)) {
      if (callback instanceof NetworkUtility.ObjectListener) {
        ((NetworkUtility.ObjectListener) callback)
          .onError("904", "AppKey 값이 없습니다.");
      }
      return true;
    }

    if (TextUtils.isEmpty(appSecret)) {
      if (callback instanceof NetworkUtility.ObjectListener) {
        ((NetworkUtility.ObjectListener) callback)
          .onError("903", "SecretKey 값이 없습니다.");
      }
      return true;
    }

    return false;
  }

  /**
   * Returns true when FPUtility holds no device index. The 404 reply goes to onError for an
   * ObjectListener and to onFailed for an OnCampaignClickListener.
   */
  public static boolean isDeviceNotRegistered(Object callback) {

    String deviceIdx = FPUtility.init(context).getDeviceIdx();

    if (TextUtils.isEmpty(deviceIdx)) {
      if (callback != null) {
        if (callback instanceof NetworkUtility.ObjectListener) {
          ((NetworkUtility.ObjectListener) callback)
            .onError("404", "등록된 단말기가 아닙니다.");
        }

        if (callback instanceof OnCampaignClickListener) {
          ((OnCampaignClickListener) callback)
            .onFailed("404", "등록된 단말기가 아닙니다.");
        }
      }
      return true;
    }

    return false;
  }

}

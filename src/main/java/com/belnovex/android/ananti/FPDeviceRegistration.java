/*
 * Registers the app's device with the server and keeps that registration in step with locally
 * stored values. registerDevice gathers the current app version name and code, SDK level,
 * time-zone offset and device code, then takes one path: a re-check when the stored check date is
 * over 180 days old, an answer of 504 plus a background bc request when nothing stored differs,
 * changeDeviceToken when something differs, or setDevice for a fresh registration. Both network
 * paths save the sent values into FPPreferences on success, and registerDevice reads those saved
 * values back in its change check. The public context field is handed to FPUtility and
 * NetworkUtility by every method, and retryCount limits changeDeviceToken's 5301 retries.
 */
package com.belnovex.android.ananti;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnovex.android.ananti.NetworkUtility.ObjectListener;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Keeps no state beyond the two public fields; each request builds its own NetworkUtility with its
 * own params and listener.
 */
public class FPDeviceRegistration {

	/**
	 * Passed to FPUtility.getInstance and to each new NetworkUtility; package and preference
	 * lookups go through FPUtility.appContext instead.
	 */
	public Context context;
	/**
	 * Counts 5301 retries in changeDeviceToken and is zeroed by registerDevice. Because it lives
	 * on the instance, every call made on the same object shares one count.
	 */
	public int retryCount;

	/*
	 * 기능 : 디바이스 정보를 서버에 전송합니다.
	 * 매개변수 : 앱키, 시크릿키, 토큰값, 이벤트처리를위한 객체리스너
	 * 출력/Return값 : void
	 *
	 * 저장된 토큰, AppKey 와 같고 저장된 값(타임존, 디바이스코드, 버전 등)과 다른 점이 없다면
	 * 디바이스 등록 없이 객체 리스너에 504 를 전달하고, 변경값이 있다면 디바이스 정보를 변경 전송한다.
	 * 값이 없거나 전송실패시 객체 리스너의 onError 를 통해 에러메세지를 노출시킨다.
	 */
	public final void registerDevice(final String appKey, final String secretKey, final String token,
							   final ObjectListener listener) {

		// The checks run token, appKey, secretKey in that order and stop at the first that fails,
		// so with both token and appKey empty only code 901 is used and nothing below runs.
		if (!FPUtility.getInstance(context).isValidValue(token, "901", "Token 값이 없습니다.", listener)) return;
		if (!FPUtility.getInstance(context).isValidValue(appKey, "904", "AppKey 값이 없습니다.", listener)) return;
		if (!FPUtility.getInstance(context).isValidValue(secretKey, "903", "SecretKey 값이 없습니다.", listener)) return;
		// Zeroed here so the 5301 retry budget starts fresh for every registration, including the
		// nested re-registrations started below.
		retryCount = 0;

		final String appVersion = FPUtility.getInstance(context).getAppVersion();
		// Stays -1 when the package lookup throws, and -1 is then what gets compared and sent as
		// the version code.
		int appVersionCode = -1;
		PackageManager packageManager = FPUtility.appContext.getPackageManager();
		try{
			appVersionCode = packageManager.getPackageInfo(FPUtility.appContext.getPackageName(), 0).versionCode;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		// The SDK level as a decimal string, for example "33" on API level 33, compared with the
		// stored value as a string.
		final String osVersion = String.valueOf(Build.VERSION.SDK_INT);

		TimeZone timez = TimeZone.getDefault();

		// Offset in minutes at this moment, so daylight saving counts: UTC+9 gives 32,400,000 ms /
		// 60,000 = 540, and UTC−3:30 gives −210.
		final int timeZone = timez.getOffset(Calendar.getInstance(timez).getTimeInMillis()) / (60 * 1000);
		final int deviceCode = FPUtility.getInstance(context).getDeviceCode();

		// 6개월(180일)이 지났으면 디바이스 정보 확인 후 다시 등록
		String checkDateKey = FPConstants.getInstance().cd();
		// The primary preferences win; the default preferences are read only when the key is
		// absent there, and a result of 0 skips the age check entirely.
		long checkDate6Month = FPPreferences.init(FPUtility.appContext).prefs.contains(checkDateKey) ? FPPreferences.prefs.getLong(checkDateKey, 0L) : FPPreferences.defaultPrefs.getLong(checkDateKey, 0L);
		if (checkDate6Month != 0) {
			long diff = 0;
			Date date = new Date();
			// abs makes a stored date in the future count as elapsed time too, and toDays
			// truncates, so 180 days and 23 hours is still 180 and does not trigger; only 181 full
			// days or more do.
			diff = Math.abs(date.getTime() - checkDate6Month);
			long timeInSec = TimeUnit.MILLISECONDS.toDays(diff);
			if (timeInSec > 180) {
				// Read before re-registering so that, if push was off, it can be switched off
				// again once the new registration completes.
				final Boolean pushEnabled = FPUtility.getInstance(context).isPushEnabled();
				// The getDeviceInfo outcome only decides whether local data is wiped first; either
				// way registerDevice runs again with the same keys, and the caller's listener
				// receives that nested result with a null JSON body.
				BelnoVexManager.getInstance(context).getDeviceInfo(new ObjectListener(){
					@Override
					public void onComplete(String result, String message, JSONObject device) {
						registerDevice(appKey, secretKey, token, new ObjectListener() {
							@Override
							public void onComplete(String result, String message, JSONObject json) {
								if (!pushEnabled) {
									BelnoVexManager.getInstance(context).setPushEnable(false, null);
								}
								if (listener != null) {
									listener.onComplete(result, message, null);
								}
							}
							@Override
							public void onError(String result, String message) {
								if (listener != null) {
									listener.onError(result, message);
								}
							}
						});
					}

					@Override
					public void onError(String error_code, String errorMessage) {
						// Only a 404 clears the stored device token and the user, subscription and
						// push data before re-registering; any other error re-registers with that
						// data left in place.
						if ("404".equals(error_code)) {
							FPUtility.getInstance(context).removeDeviceToken(appKey);
							FPUtility.getInstance(context).clearUserData();
							FPUtility.getInstance(context).clearSubscribeData();
							FPUtility.getInstance(context).clearPushData();
						}
						registerDevice(appKey, secretKey, token, new ObjectListener() {
							@Override
							public void onComplete(String result, String message, JSONObject json) {
								if (!pushEnabled) {
									BelnoVexManager.getInstance(context).setPushEnable(false, null);
								}
								if (listener != null) {
									listener.onComplete(result, message, null);
								}
							}
							@Override
							public void onError(String result, String message) {
								if (listener != null) {
									listener.onError(result, message);
								}
							}
						});
					}
				});

				// The caller's listener is answered only through the nested registration callbacks
				// above, never by the code below.
				return;
			}
		}
		// 조건 변경 여부 ( token, appKey, AppVersion, osVersion, 타임존, 디바이스코드, 토큰 존재여부 )
		// 저장된 값이 없는 항목은 비교하지 않는다.
		if (token.equals(FPUtility.getInstance(context).getToken()) && appKey.equals(FPUtility.getInstance(context).getAppKey())) {
			// Each clause checks a value only when its primary or default key exists, preferring
			// the primary; for example a stored tz of 540 with a current offset of 480 makes the
			// whole condition true and sends a change with changeFlag false. The literal "3803" is
			// compared with the stored fpv value, the same literal changeDeviceToken and setDevice
			// send as psv and save under fpv.
			if (((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().tz()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().dtz())) &&
					(timeZone != (FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().tz()) ? FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().tz()) : FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().dtz())))) ||
					((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().cc()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().dcc())) &&
					(deviceCode != (FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().cc()) ? FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().cc()) : FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().dcc())))) ||
					((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().fpv()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().dfpv())) &&
					!("3803".equals((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().fpv()) ? FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().fpv()) : FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().dfpv()))))) ||
					((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().avn()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().davn())) &&
					!(appVersion.equals((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().avn()) ? FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().avn()) : FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().davn()))))) ||
					((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().avc()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().davc())) &&
					(appVersionCode != (FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().avc()) ? FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().avc()) : FPPreferences.init(FPUtility.appContext).getInt(FPConstants.getInstance().davc())))) ||
					((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().sv()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().dsv())) &&
					!(osVersion.equals((FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().sv()) ? FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().sv()) : FPPreferences.init(FPUtility.appContext).getString(FPConstants.getInstance().dsv())))))) {

				changeDeviceToken(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, false, listener);
				return;
			}
			// Nothing differs: token info is refreshed with the current token index, and the
			// caller is told through onError with code 504, not through onComplete.
			FPUtility.getInstance(context).updateTokenInfo(appKey, FPUtility.getInstance(context).getTokenIdx(), token);

			// The listener hears this before the bc request below is even sent, and that request's
			// outcome never reaches it.
			if (listener != null) listener.onError("504", "이미 등록된 토큰입니다.");

			// bc 요청 전송
			HashMap params = new HashMap();
			params.put(FPConstants.getInstance().pak(), appKey);
			params.put(FPConstants.getInstance().psk(), secretKey);
			params.put(FPConstants.getInstance().pti(), FPUtility.getInstance(context).getTokenIdxForKey(appKey));
			params.put(FPConstants.getInstance().pdt(), "A");
			params.put(FPConstants.getInstance().pdc(), deviceCode);

			NetworkUtility networkUtility = new NetworkUtility(context);
			String actionName = FPConstants.getInstance().bc();
			ObjectListener objectListener = new ObjectListener() {
				@Override
				public void onComplete(String result, String message, JSONObject data) {
				}

				@Override
				public void onError(String code, String message) {
				}
			};
			if (NetworkChecker.isAvailable(networkUtility.context)) {
				networkUtility.params = params;
				networkUtility.setListener(objectListener);
				networkUtility.new beConnectedClass().executeOnExecutor(networkUtility.executor, actionName);
			}
			else {
				NetworkUtility.notifyNetworkError(objectListener);
			}
			// bc 요청 끝
			// restore 시작
			BelnoVexManager.getInstance(context).restoreSegment();
			return;
		}

		// 저장된 토큰 정보가 있고 AppKey 는 같은데 토큰이 다르면 변경 전송
		if (FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().ti()) || FPPreferences.init(FPUtility.appContext).prefs.contains(FPConstants.getInstance().dti())) {
			// Reached only when the token or the appKey differs from the stored one; a new token
			// under the same appKey is sent as a change, while a different appKey falls through to
			// the package check.
			if (appKey.equals(FPUtility.getInstance(context).getAppKey()) && !token.equals(FPUtility.getInstance(context).getToken())) {
				changeDeviceToken(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, false, listener);
				return;
			}
		}

		// 패키지명과 AppKey 가 저장된 값과 같으면 변경 전송, 아니면 새로 등록
		String packageName = FPUtility.appContext.getPackageName();
		// A null package name is compared as the string "null". Both the stored package name and
		// the stored appKey must match for a change with changeFlag true; any mismatch, including
		// a null stored value, leads to a fresh setDevice.
		if ((packageName == null ? "null" : packageName).equals(FPUtility.getInstance(context).getStoredValue(2, appKey, FPConstants.getInstance().xpkg())) && appKey.equals(FPUtility.getInstance(context).getStoredValue(3, appKey, FPConstants.getInstance().xak()))) {
			FPLogger.d("regDevice", "Change Value");
			changeDeviceToken(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, true, listener);
		} else {
			FPLogger.d("regDevice", "Reg Device");
			setDevice(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, listener);
		}
	}

	// 변경사항 있을 때 API 호출
	public final void changeDeviceToken(final String appKey, final String secretKey, final String token, final int appVersionCode, final String appVersion, final String osVersion, final int timeZone, final int deviceCode, final boolean changeFlag, final ObjectListener listener) {

		// Same fields as setDevice plus the stored token index, with pa set to "A" only when
		// changeFlag is true.
		HashMap params = new HashMap();
		params.put(FPConstants.getInstance().pak(), appKey);
		params.put(FPConstants.getInstance().psk(), secretKey);
		params.put(FPConstants.getInstance().pti(), FPUtility.getInstance(context).getTokenIdxForKey(appKey));
		params.put(FPConstants.getInstance().pd(), token);
		params.put(FPConstants.getInstance().pdt(), "A");
		params.put(FPConstants.getInstance().pav(), appVersion);
		params.put(FPConstants.getInstance().paiv(), appVersionCode);
		params.put(FPConstants.getInstance().pov(), osVersion);
		params.put(FPConstants.getInstance().psv(), "3803");
		params.put(FPConstants.getInstance().ptz(), timeZone);
		params.put(FPConstants.getInstance().pdc(), deviceCode);

		if (changeFlag) {
			params.put(FPConstants.getInstance().pa(), "A");
		}

		NetworkUtility networkUtility = new NetworkUtility(context);
		String actionName = FPConstants.getInstance().cdt();
		NetworkUtility.NetworkDeviceListener networkDeviceListener = new NetworkUtility.NetworkDeviceListener() {
			@Override
			public void onComplete(final String code, String message, String body) {
				// Only 200 and 201 save anything; other codes skip straight to the device-info
				// fetch and the listener.
				if (code.equals("200") || code.equals("201")) {
					// The token index is read from the primary preferences, then the default ones,
					// and finally from the value getStoredValue returns for slot 4, and is then
					// written back under ti.
					String defaultTokenIdx = FPUtility.getInstance(context).getStoredValue(4, appKey, FPConstants.getInstance().xix());
					String tokenIdxKey = FPConstants.getInstance().ti();
					String tokenIdx = FPPreferences.init(FPUtility.appContext).prefs.contains(tokenIdxKey) ? FPPreferences.prefs.getString(tokenIdxKey, defaultTokenIdx) : FPPreferences.defaultPrefs.getString(tokenIdxKey, defaultTokenIdx);
					FPPreferences.init(FPUtility.appContext).putValue(tokenIdx, FPConstants.getInstance().ti());
					// The values saved here under tz, cc, fpv, avc, avn and sv are the ones
					// registerDevice reads back in its change check.
					FPPreferences.init(FPUtility.appContext).putValue(token, FPConstants.getInstance().tn());
					FPPreferences.init(FPUtility.appContext).putValue(appKey, FPConstants.getInstance().ak());
					FPPreferences.init(FPUtility.appContext).putValue(timeZone, FPConstants.getInstance().tz());
					FPPreferences.init(FPUtility.appContext).putValue(deviceCode, FPConstants.getInstance().cc());
					FPPreferences.init(FPUtility.appContext).putValue("3803", FPConstants.getInstance().fpv());
					FPPreferences.init(FPUtility.appContext).putValue(appVersionCode, FPConstants.getInstance().avc());
					FPPreferences.init(FPUtility.appContext).putValue(appVersion, FPConstants.getInstance().avn());
					FPPreferences.init(FPUtility.appContext).putValue(osVersion, FPConstants.getInstance().sv());
					// Here the response body goes to updateTokenInfo while the saved ti comes from
					// preferences, unlike setDevice, which saves the body itself as ti.
					FPUtility.getInstance(context).updateTokenInfo(appKey, body, token);

					BelnoVexManager.getInstance(context).restoreSegment();
					// Only the package-match path of registerDevice passes changeFlag true, so
					// only that path reports the install.
					if (changeFlag) {
						setInstallApp(FPDeviceRegistration.this, appKey, secretKey, deviceCode);
					}
				}
				// Runs for every code onComplete receives, not just 200 and 201, and device tags
				// are fetched only when this info call answers "200".
				BelnoVexManager.getInstance(context).getDeviceInfo(new ObjectListener() {
					@Override
					public void onComplete(String result, String message, JSONObject device) {
						if ("200".equals(result)) {
							BelnoVexManager.getInstance(context).getDeviceTag(null);
						}
					}

					@Override
					public void onError(String code, String errorMessage) {
					}
				});
				// The caller's onComplete receives whatever code came back, so a non-200 answer
				// arrives here rather than through onError.
				if (listener != null) {
					listener.onComplete(code, message, null);
				}
			}

			@Override
			public void onError(final String code, final String message) {
				FPLogger.d("chgDeviceToken", "code : " + code + " | message : " + message);
				// 404 and 503 both wipe local data and fall back to a fresh setDevice, whose result
				// alone reaches the listener.
				if ("404".equals(code)) {
					FPUtility.getInstance(context).removeDeviceToken(appKey);
					FPUtility.getInstance(context).clearUserData();
					FPUtility.getInstance(context).clearSubscribeData();
					FPUtility.getInstance(context).clearPushData();
					setDevice(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, listener);
					return;
				} else if ("503".equals(code)) {
					FPUtility.getInstance(context).removeDeviceToken(appKey);
					FPUtility.getInstance(context).clearUserData();
					FPUtility.getInstance(context).clearSubscribeData();
					FPUtility.getInstance(context).clearPushData();
					setDevice(appKey, secretKey, token, appVersionCode, appVersion, osVersion, timeZone, deviceCode, listener);
					return;
				} else if ("5301".equals(code) && retryCount < 3) {
					// 5301 응답 시 최대 3회 재전송.
					retryCount++;
					// registerDevice resets retryCount, so each registration gets its own three
					// retries.
					changeDeviceToken(appKey, secretKey, token, appVersionCode, appVersion,
							osVersion, timeZone, deviceCode, changeFlag, listener);
					return;
				}
				// Reached for every other code, and for a fourth 5301 in a row: retryCount goes 1,
				// 2, 3 on the first three, then the check against 3 fails.
				if (listener != null) {
					listener.onError(code, message);
				}
			}
		};

		// Offline, notifyNetworkError gets this same listener, so whatever code it reports passes
		// through the onError branches above.
		if (NetworkChecker.isAvailable(networkUtility.context)) {
			networkUtility.params = params;
			networkUtility.setListener(networkDeviceListener);
			networkUtility.new chgDeviceTokenClass().executeOnExecutor(networkUtility.executor, actionName);
		}
		else {
			NetworkUtility.notifyNetworkError(networkDeviceListener);
		}
	}

    /**
     * Registers the device fresh; unlike changeDeviceToken it sends no token index and no pa flag.
     * On 200, 201 or 504 the response body becomes the stored token index, the sent values are
     * saved, several push and segment records are cleared, the install is reported and segments
     * are restored. Every code onComplete receives, successful or not, still reaches the caller's
     * onComplete.
     */
    public final void setDevice(final String appKey, final String secretKey, final String token, final int appVersionCode, final String appVersion, final String osVersion, final int timeZone, final int deviceCode, final ObjectListener listener) {

    	HashMap params = new HashMap();
		params.put(FPConstants.getInstance().pak(), appKey);
		params.put(FPConstants.getInstance().psk(), secretKey);
		params.put(FPConstants.getInstance().pd(), token);
		params.put(FPConstants.getInstance().pdt(), "A");
		params.put(FPConstants.getInstance().pav(), appVersion);
		params.put(FPConstants.getInstance().paiv(), appVersionCode);
		params.put(FPConstants.getInstance().pov(), osVersion);
		params.put(FPConstants.getInstance().psv(), "3803");
		params.put(FPConstants.getInstance().ptz(), timeZone);
		params.put(FPConstants.getInstance().pdc(), deviceCode);

        NetworkUtility networkUtility = new NetworkUtility(context);
        String actionName = FPConstants.getInstance().sd();
        NetworkUtility.NetworkDeviceListener networkDeviceListener = new NetworkUtility.NetworkDeviceListener() {
            @Override
            public void onComplete(String code, String message, String body) {
                // 504 counts as success here, so a reply of 504 still saves state and takes the
                // body as the token index.
                if ("200".equals(code) || "201".equals(code) || "504".equals(code)) {
                    FPPreferences.init(FPUtility.appContext).putValue(body, FPConstants.getInstance().ti());
                    FPPreferences.init(FPUtility.appContext).putValue(token, FPConstants.getInstance().tn());
                    FPPreferences.init(FPUtility.appContext).putValue(appKey, FPConstants.getInstance().ak());
                    FPPreferences.init(FPUtility.appContext).putValue(timeZone, FPConstants.getInstance().tz());
                    FPPreferences.init(FPUtility.appContext).putValue(deviceCode, FPConstants.getInstance().cc());
                    FPPreferences.init(FPUtility.appContext).putValue("3803", FPConstants.getInstance().fpv());
                    FPPreferences.init(FPUtility.appContext).putValue(appVersionCode, FPConstants.getInstance().avc());
                    FPPreferences.init(FPUtility.appContext).putValue(appVersion, FPConstants.getInstance().avn());
                    FPPreferences.init(FPUtility.appContext).putValue(osVersion, FPConstants.getInstance().sv());

					// This key is removed from defaultPrefs directly with commit, which writes
					// synchronously, while the others go through FPPreferences.remove.
					FPPreferences.init(FPUtility.appContext).defaultPrefs.edit().remove(FPConstants.getInstance().dpr()).commit();
					FPPreferences.init(FPUtility.appContext).remove(FPConstants.getInstance().pr());
					FPPreferences.init(FPUtility.appContext).remove(FPConstants.getInstance().dapr());
					FPPreferences.init(FPUtility.appContext).remove(FPConstants.getInstance().apr());
					FPUtility.getInstance(context).clearPushRecords();
					FPPreferences.init(FPUtility.appContext).remove(FPConstants.getInstance().segid());
					FPPreferences.init(FPUtility.appContext).remove(FPConstants.getInstance().segd());

                    // Sent on every successful fresh registration, whereas changeDeviceToken sends
                    // it only when changeFlag is true.
                    FPDeviceRegistration.setInstallApp(FPDeviceRegistration.this, appKey, secretKey, deviceCode);
                    FPUtility.getInstance(context).updateTokenInfo(appKey, body, token);
                    BelnoVexManager.getInstance(context).restoreSegment();
                }
                if (listener != null) {
                    listener.onComplete(code, message, null);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        };

        if (NetworkChecker.isAvailable(networkUtility.context)) {
            networkUtility.params = params;
            networkUtility.setListener(networkDeviceListener);
            networkUtility.new setDeviceClass().executeOnExecutor(networkUtility.executor, actionName);
        }
        else {
            // Offline, the same listener handles the error, so the caller's onError receives it.
            NetworkUtility.notifyNetworkError(networkDeviceListener);
        }
    }

	/**
	 * Static, but takes a registration only to borrow its context. The request carries appKey,
	 * secretKey, "A" and the device code, and both outcomes are only logged, so callers get no
	 * result.
	 */
	public static void setInstallApp(FPDeviceRegistration registration, final String appKey, final String secretKey, final int DeviceCode) {

		HashMap params = new HashMap();
		params.put(FPConstants.getInstance().pak(), appKey);
		params.put(FPConstants.getInstance().psk(), secretKey);
		params.put(FPConstants.getInstance().pdt(), "A");
		params.put(FPConstants.getInstance().pdc(), DeviceCode);

		NetworkUtility networkUtility = new NetworkUtility(registration.context);
		String actionName = FPConstants.getInstance().sia();
		NetworkUtility.ObjectListener objectListener = new NetworkUtility.ObjectListener() {
			@Override
			public void onComplete(String result, String message, JSONObject data) {
				FPLogger.d("setInstallApp onComplete", "code : " + result + " | message : " + message);
			}

			@Override
			public void onError(String code, String message) {
				FPLogger.d("setInstallApp onError", "code : " + code + " | message : " + message);
			}
		};

		if (NetworkChecker.isAvailable(networkUtility.context)) {
			networkUtility.params = params;
			networkUtility.setListener(objectListener);
			networkUtility.new setInstallAppClass().executeOnExecutor(networkUtility.executor, actionName);
		}
		else {
			// Offline, the error goes to the same logging listener and is likewise only logged.
			NetworkUtility.notifyNetworkError(objectListener);
		}
	}
}

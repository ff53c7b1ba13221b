/*
 * Decides on each updateDeviceRegistration call whether the device needs a new registration, a
 * token and info change, or only a keep-alive request, and sends the matching request. Each
 * request method builds a parameter map keyed by FPConstants names, sets it and a result listener
 * on a new NetworkUtility, and runs that utility's task on its executor. When NetworkChecker
 * reports no connection, the listener is given a network error instead. ChangeDeviceTokenListener
 * calls back into registerDevice and changeDeviceToken and reads retryCount and context, so those
 * are shared public state of one registration object. The update checks run in a fixed order, and
 * the first mismatch decides the request.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.FPConstants;
import com.belnovex.android.ananti.FPLogger;
import com.belnovex.android.ananti.FPUtility;
import com.belnovex.android.ananti.NetworkChecker;
import com.belnovex.android.ananti.NetworkUtility;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class FPDeviceRegistration {
	/**
	 * Retries of changeDeviceToken made by ChangeDeviceTokenListener after code 5301. While below 3
	 * it triggers another retry, so at most three retries are made per updateDeviceRegistration.
	 */
	public int retryCount;

	/**
	 * Passed to FPUtility, NetworkUtility and BelnoVexManager by the methods here and read by the
	 * listeners. Several calls use the static FPUtility.context instead.
	 */
	public Context context;

	/**
	 * Sends only the app key, secret key, device type "A" and device code. The result goes to an
	 * InstallAppListener, and none of it is forwarded to a caller.
	 */
	public static void installApp(FPDeviceRegistration fpd, final String appKey, final String secretKey, final int deviceCode){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(FPConstants.getInstance().pak(), appKey);
		param.put(FPConstants.getInstance().psk(), secretKey);
		param.put(FPConstants.getInstance().pdt(), "A");
		param.put(FPConstants.getInstance().pdc(), deviceCode);

		NetworkUtility util = new NetworkUtility(fpd.context);
		String url = FPConstants.getInstance().sia();
		InstallAppListener installListener = new InstallAppListener();
		if(NetworkChecker.isAvailable(util.context)) {
			util.params = param;
			util.setListener(installListener);
			// The task is an inner class of this util instance, so params and the listener are set
			// on util before it runs.
			util.new setInstallAppClass().executeOnExecutor(util.executor, url);
		} else {
			NetworkUtility.notifyNetworkError(installListener);
		}
	}

	/**
	 * Device Registration
	 *
	 * @param appKey    appKey
	 * @param secretKey secretKey
	 * @param token     디바이스 토큰
	 */
	public final void registerDevice(final String appKey, final String secretKey, final String token, final int appVersionCode, final String appVersion, final String osVersion, final int timezone, final int deviceCode, final NetworkUtility.ObjectListener listener) {
		// Builds the full registration set. Unlike changeDeviceToken, it sends no token index and
		// no install flag.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put(FPConstants.getInstance().pak(), appKey);
		param.put(FPConstants.getInstance().psk(), secretKey);
		param.put(FPConstants.getInstance().pd(), token);
		param.put(FPConstants.getInstance().pdt(), "A");
		param.put(FPConstants.getInstance().pav(), appVersion);
		param.put(FPConstants.getInstance().paiv(), appVersionCode);
		param.put(FPConstants.getInstance().pov(), osVersion);
		// The literal "3802" must match the value in changeDeviceToken, the check in
		// updateDeviceRegistration and the value saved by ChangeDeviceTokenListener. If they differ,
		// every update sees a mismatch and sends a token change.
		param.put(FPConstants.getInstance().psv(), "3802");
		param.put(FPConstants.getInstance().ptz(), timezone);
		param.put(FPConstants.getInstance().pdc(), deviceCode);
		NetworkUtility util = new NetworkUtility(context);
		String url = FPConstants.getInstance().sd();
		// RegisterDeviceListener is given this registration, the caller's listener and every
		// request argument.
		RegisterDeviceListener deviceListener = new RegisterDeviceListener(this, listener, token, appKey, timezone, deviceCode, appVersionCode, appVersion, osVersion, secretKey);
		if(NetworkChecker.isAvailable(util.context)) {
			util.params = param;
			util.setListener(deviceListener);
			util.new setDeviceClass().executeOnExecutor(util.executor, url);
		} else {
			// Offline, the listener is notified at once and no request is sent.
			NetworkUtility.notifyNetworkError(deviceListener);
		}
	}

	/**
	 * 디바이스 토큰 업데이트
	 *
	 * @param appKey    appKey
	 * @param secretKey secretKey
	 * @param token     디바이스 토큰
	 */
	public final void changeDeviceToken(final String appKey, final String secretKey, final String token, final int appVersionCode, final String appVersion, final String osVersion, final int timezone, final int deviceCode, final boolean isUpFINPUSH, final NetworkUtility.ObjectListener oldListener) {
		// Same values as registerDevice, plus the token index stored for appKey from
		// getTokenIdxForKey.
		HashMap<String, Object> param = new HashMap<>();		
		param.put(FPConstants.getInstance().pak(), appKey);
		param.put(FPConstants.getInstance().psk(), secretKey);
		param.put(FPConstants.getInstance().pti(), FPUtility.getInstance(context).getTokenIdxForKey(appKey));
		param.put(FPConstants.getInstance().pd(), token);
		param.put(FPConstants.getInstance().pdt(), "A");
		param.put(FPConstants.getInstance().pav(), appVersion);
		param.put(FPConstants.getInstance().paiv(), appVersionCode);
		param.put(FPConstants.getInstance().pov(), osVersion);
		param.put(FPConstants.getInstance().psv(), "3802");
		param.put(FPConstants.getInstance().ptz(), timezone);
		param.put(FPConstants.getInstance().pdc(), deviceCode);
		// Added only when isUpFINPUSH is true. On success the same flag makes
		// ChangeDeviceTokenListener call installApp.
		if(isUpFINPUSH) param.put(FPConstants.getInstance().pa(), "A");

		final NetworkUtility util = new NetworkUtility(context);
		String url = FPConstants.getInstance().cdt();
		// The listener keeps every argument. It can then save them on success, replay this call on
		// 5301, or call registerDevice on 404 or 503.
		ChangeDeviceTokenListener tokenListener = new ChangeDeviceTokenListener(this, appKey, secretKey, token, appVersionCode, appVersion, osVersion, timezone, deviceCode, oldListener, isUpFINPUSH);
		if(NetworkChecker.isAvailable(util.context)) {
			util.params = param;
			util.setListener(tokenListener);
			util.new chgDeviceTokenClass().executeOnExecutor(util.executor, url);
		} else {
			NetworkUtility.notifyNetworkError(tokenListener);
		}
	}
	
	/**
	 * Device 를 Update 해주기 위한 함수<br>
	 * 토큰이 바뀌었으면 다시 Register <br>
	 * New App 이면 다시 Register <br>
	 *  
	 * @param oldAppKey FP에 등록된 AppKey
	 * @param oldSecretKey FP에 등록된 SecretKey
	 * @param fpToken FP에 등록된 Token
	 * @param objectListener 결과를 받는 리스너
	 */
	public final void updateDeviceRegistration(final String oldAppKey, final String oldSecretKey, final String fpToken, final NetworkUtility.ObjectListener objectListener) {
		// The update stops as soon as isValidValue rejects a value. The checks run token, app key,
		// then secret key, so the first failure decides which of 901, 904 or 903 is handed over
		// with the listener.
		if(!FPUtility.getInstance(context).isValidValue(fpToken, "901", "Token 값이 없습니다.", objectListener)) return;
		if(!FPUtility.getInstance(context).isValidValue(oldAppKey, "904", "AppKey 값이 없습니다.", objectListener)) return;
		if(!FPUtility.getInstance(context).isValidValue(oldSecretKey, "903", "SecretKey 값이 없습니다.", objectListener)) return;
		// Reset here so the 5301 retry budget in ChangeDeviceTokenListener starts at zero for each
		// update.
		retryCount = 0;

		final String appVersion = FPUtility.getInstance(context).getAppVersion();
		PackageManager packageManager = FPUtility.context.getPackageManager();
		int appVersionCode;
		try {
			appVersionCode = packageManager.getPackageInfo(FPUtility.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// -1 is then sent as the version code and compared with the saved one. Any other saved
			// code makes it count as a version change.
			appVersionCode = -1;
		}
		final String osVersion = String.valueOf(Build.VERSION.SDK_INT);
		// 현재 시간대의 UTC 오프셋 (분 단위)
		TimeZone zone = TimeZone.getDefault();
		// getOffset at the current instant includes daylight saving. Dividing by 60000 turns
		// milliseconds into minutes, for example 32400000 ms for UTC+9 becomes 540.
		final int timezone = zone.getOffset(Calendar.getInstance(zone).getTimeInMillis()) / 60000;
		final int deviceCode = FPUtility.getInstance(context).getDeviceCode();
		FPPreferences.getInstance(FPUtility.context);
		String dateKey = FPConstants.getInstance().cd();
		// This is 0 when neither preferences file holds the date key, and 0 skips the age check
		// below.
		long oldTime = FPPreferences.appPrefs.contains(dateKey)
				? FPPreferences.appPrefs.getLong(dateKey, 0L)
				: FPPreferences.defaultPrefs.getLong(dateKey, 0L);
		// 저장된 시각으로부터 180일이 지나면 디바이스 정보를 다시 확인
		if(oldTime != 0) {
			// Math.abs makes a saved time in the future count the same as one in the past. toDays
			// truncates, so the branch starts at 181 whole days.
			long diffDay = TimeUnit.MILLISECONDS.toDays(Math.abs(System.currentTimeMillis() - oldTime));
			if(diffDay > 180) {
				Boolean isUpFINPUSH = FPUtility.getInstance(context).isPushEnabled();

				// Once the data is older than 180 days, StaleRegistrationListener takes over and none
				// of the checks below run.
				BelnoVexManager.getInstance(context).getDeviceInfo(new StaleRegistrationListener(this, oldAppKey, oldSecretKey, fpToken, isUpFINPUSH, objectListener));
				return;
			}
		}

		// 이전에 저장되어있던 Token과 P/N Token이 같고
		// 저장된 AppKey도 같을 경우
		if(fpToken.equals(FPUtility.getInstance(context).getToken()) && oldAppKey.equals(FPUtility.getInstance(context).getAppKey())) {

			// Timezone 이 기존 값과 다를 경우
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().tz())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().dtz())) {
				// Prefers the tz() value in appPrefs and falls back to dtz(). The block runs only
				// when appPrefs holds one of them, so with neither saved the comparison is
				// skipped. The checks below follow the same pattern with their own key pairs.
				int savedTimezone = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().tz())
						? FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().tz())
						: FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().dtz());
				if(timezone != savedTimezone) {
					// Each mismatch sends one changeDeviceToken without the install flag and
					// returns, so at most one check fires per run.
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// 디바이스 코드가 기존 값과 다를 경우
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().cc())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().dcc())) {
				int savedDeviceCode = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().cc())
						? FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().cc())
						: FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().dcc());
				if(deviceCode != savedDeviceCode) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// SDK 버전 체크
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().fpv())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().dfpv())) {
				String savedSdkVersion = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().fpv())
						? FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().fpv())
						: FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().dfpv());
				// Same literal as the one sent in registerDevice, changeDeviceToken and saved by
				// ChangeDeviceTokenListener.
				if(!"3802".equals(savedSdkVersion)) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// 앱 버전 이름이 다를 경우
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().avn())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().davn())) {
				String savedAppVersion = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().avn())
						? FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().avn())
						: FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().davn());
				if(!appVersion.equals(savedAppVersion)) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// 앱 버전 코드가 다를 경우
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().avc())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().davc())) {
				int savedAppVersionCode = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().avc())
						? FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().avc())
						: FPPreferences.getInstance(FPUtility.context).getInt(FPConstants.getInstance().davc());
				if(appVersionCode != savedAppVersionCode) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// OS 버전이 다를 경우
			if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().sv())
					|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().dsv())) {
				String savedOsVersion = FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().sv())
						? FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().sv())
						: FPPreferences.getInstance(FPUtility.context).getString(FPConstants.getInstance().dsv());
				if(!osVersion.equals(savedOsVersion)) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}

			// 그냥 리프레쉬
			FPUtility.getInstance(context).updateTokenInfo(oldAppKey, FPUtility.getInstance(context).getTokenIdx(), fpToken);
			// The caller gets onError with 504 on this unchanged path, before the keep-alive
			// request below is even sent.
			if(objectListener != null) objectListener.onError("504", "이미 등록된 토큰입니다.");
			// The keep-alive sends app key, secret key, stored token index, device type and device
			// code, without the token itself.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put(FPConstants.getInstance().pak(), oldAppKey);
			param.put(FPConstants.getInstance().psk(), oldSecretKey);
			param.put(FPConstants.getInstance().pti(), FPUtility.getInstance(context).getTokenIdxForKey(oldAppKey));
			param.put(FPConstants.getInstance().pdt(), "A");
			param.put(FPConstants.getInstance().pdc(), deviceCode);

			NetworkUtility util = new NetworkUtility(context);
			String url = FPConstants.getInstance().bc();
			// The result of this request stays with BeConnectedListener and does not reach
			// objectListener.
			BeConnectedListener connectListener = new BeConnectedListener();
			if(NetworkChecker.isAvailable(util.context)) {
				util.params = param;
				util.setListener(connectListener);
				util.new beConnectedClass().executeOnExecutor(util.executor, url);
			} else {
				NetworkUtility.notifyNetworkError(connectListener);
			}
			// Runs right after the request is started, without waiting for its result.
			BelnoVexManager.getInstance(context).restoreSegment();
			return;
		}

		// 이전에 저장되어 있던 Token과 PN Token이 다를 경우
		if(FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().ti())
				|| FPPreferences.getInstance(FPUtility.context).appPrefs.contains(FPConstants.getInstance().dti())) {
			// Reached when the token or app key differs from the stored one. Only a matching app
			// key with a different token, and a stored token index in appPrefs, goes straight to a
			// change request here.
			if(oldAppKey.equals(FPUtility.getInstance(context).getAppKey())) {
				if(!fpToken.equals(FPUtility.getInstance(context).getToken())) {
					changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, false, objectListener);
					return;
				}
			}
		}
		
		String packageName = FPUtility.context.getPackageName();
		// Replaced so that equals is called on a non-null string below.
		if(packageName == null) packageName = "null";
		
		// A stored package name and app key that both match mean an earlier registration exists. A
		// change request with the install flag set is sent instead of a new registration.
		if(packageName.equals(FPUtility.getInstance(context).getStoredValue(2, oldAppKey, FPConstants.getInstance().xpkg()))
				&& oldAppKey.equals(FPUtility.getInstance(context).getStoredValue(3, oldAppKey, FPConstants.getInstance().xak()))) {
			FPLogger.d("regDevice", "Change Value");
			changeDeviceToken(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, true, objectListener);
		} else {
			FPLogger.d("regDevice", "Reg Device");
			// Any other case, such as a different package or app key, registers the device from
			// scratch.
			registerDevice(oldAppKey, oldSecretKey, fpToken, appVersionCode, appVersion, osVersion, timezone, deviceCode, objectListener);
		}
	}	
}

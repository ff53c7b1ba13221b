/*
 * Refreshes cached splash data from a Retrofit response. On HTTP 200 with at least one entry, the
 * first entry's id, type, url, animation type, duration and expiry are stored as JSON under
 * "splash_data", and its image URL is handed to Glide. With a null or empty list, the stored
 * splash data and the splash.jpg file in the app's external Pictures directory are removed.
 * Non-200 codes and failures leave both untouched.
 */
package app.bridge2;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.torreren.magicapp.dto.Splash;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.AppSettings;
import util.PushDataHelper;
import util.SplashTarget;

// [MainActivity] 스플래시 데이터 갱신 콜백
public final class SplashCallback implements Callback<Splash> {
    public final MobileKeyBaseActivity host;
    public SplashCallback(MobileKeyBaseActivity host) { this.host = host; }

    @Override
    public final void onResponse(Call<Splash> call, Response<Splash> response) {
        MobileKeyBaseActivity h = host;
        if (response.code() == 200) {
            Splash body = response.body();
            try {
                ArrayList<Splash.SplashData> data = body.getData();
                JSONObject splashData = new JSONObject();
                if (data != null && data.size() > 0) {
                    // Only index 0 is read; any further entries are ignored.
                    splashData.put("id", data.get(0).getId());
                    splashData.put("type", data.get(0).getType());
                    splashData.put("url", data.get(0).getUrl());
                    splashData.put("animationType", data.get(0).getAnimationType());
                    splashData.put("duration", data.get(0).getDuration());
                    splashData.put("expireDate", data.get(0).getExpireDate());

                    // 스플래시 이미지를 미리 내려받는다
                    PushDataHelper helper = PushDataHelper.getInstance();
                    Context baseContext = h.getBaseContext();
                    String url = data.get(0).getUrl();
                    // Glide loads asynchronously, so the settings write on the next line happens
                    // before the bitmap reaches SplashTarget, which gets the helper and context to
                    // handle it.
                    Glide.with(baseContext).asBitmap().load(url).into(new SplashTarget(helper, baseContext));
                    AppSettings.getInstance(h.getBaseContext()).put(splashData, "splash_data");
                } else {
                    AppSettings.getInstance(h.getBaseContext());
                    AppSettings.preferences.edit().remove("splash_data").apply();
                    // The file is deleted only when it exists, so a repeated empty response does
                    // nothing further.
                    File file = new File(h.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public final void onFailure(Call<Splash> call, Throwable t) {
        // On failure the cached splash data and file stay as they were.
        t.toString();
    }
}

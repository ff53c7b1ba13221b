package app.bridge2;

import H5.S_2;
import H5.e_2;
import H5.h_2;

import android.content.Context;
import android.os.Environment;

import com.torreren.magicapp.dto.Splash;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;
import util.PushDataHelper;
import util.SplashTarget;

// [MainActivity] 스플래시 데이터 갱신 콜백
public final class SplashCallback implements h_2<Splash> {
    public final BaseActivity host;
    public SplashCallback(BaseActivity host) { this.host = host; }

    @Override
    public final void e(e_2<Splash> call, S_2<Splash> response) {
        BaseActivity h = host;
        if (response.a.m == 200) {
            Splash body = response.b;
            try {
                ArrayList<Splash.SplashData> data = body.getData();
                JSONObject splashData = new JSONObject();
                if (data != null && data.size() > 0) {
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
                    r1.f.c(baseContext,
                            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                    com.bumptech.glide.k_2 requestManager = com.bumptech.glide.b_2.a(baseContext).n.b(baseContext);
                    new com.bumptech.glide.i_2(requestManager.j, requestManager, requestManager.k).b(com.bumptech.glide.k_2.t).x(url)
                            .w(new SplashTarget(helper, baseContext));
                    AppSettings.getInstance(h.getBaseContext()).put(splashData, "splash_data");
                } else {
                    AppSettings.getInstance(h.getBaseContext());
                    AppSettings.preferences.edit().remove("splash_data").apply();
                    File file = new File(h.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public final void o(e_2<Splash> call, Throwable t) {
        t.toString();
    }
}

package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torreren.magicapp.R;

import components.Component;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import service.AppService;

/** The client of the app's own server (its start page and its API), one per process. */
public final class AppServices {
    /**
     * The server's address: the setting R.string.app_server, unless a stand-in of the server has
     * named itself here before the first getInstance.
     */
    public static String server;
    public static AppServices instance;

    public final Component component;

    private AppServices(String server) {
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
        component = new Component(retrofit.create(AppService.class));
    }

    public static synchronized AppServices getInstance(Context context) {
        if (instance == null) {
            if (server == null) server = context.getString(R.string.app_server);
            instance = new AppServices(server);
        }
        return instance;
    }

    /** The client once MainActivity has made it. */
    public static AppServices getInstance() {
        return instance;
    }
}

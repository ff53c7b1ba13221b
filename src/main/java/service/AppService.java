package service;

import com.torreren.magicapp.dto.GpsMaps;
import com.torreren.magicapp.dto.Splash;

import retrofit2.Call;
import retrofit2.http.GET;

/** The app's API: the splash to show at the next start, and the resort's sites for the GPS check. */
public interface AppService {

    @GET("splash")
    Call<Splash> fetch();

    @GET("gps")
    Call<GpsMaps> fetchGpsMaps();
}

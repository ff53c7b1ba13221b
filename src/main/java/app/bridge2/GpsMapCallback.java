/*
 * Turns a Retrofit GPS map response into a JSON array and stores it in AppSettings under
 * "gps_map_data". On HTTP 200 each entry becomes one object holding its site code and two
 * latitude/longitude pairs, in the list's order. The stored value is replaced only when the
 * response carries at least one entry; other status codes, a null or empty list, and network
 * failures keep whatever was stored before.
 */
package app.bridge2;

import com.torreren.magicapp.activity.MainActivity;
import com.torreren.magicapp.dto.GpsMaps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.AppSettings;

// [MainActivity] GPS 맵 데이터 갱신 콜백
public final class GpsMapCallback implements Callback<GpsMaps> {
    public final MainActivity activity;
    public GpsMapCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onResponse(Call<GpsMaps> call, Response<GpsMaps> response) {
        MainActivity a = activity;
        // Any code other than 200, including other 2xx codes, is skipped.
        if (response.code() == 200) {
            GpsMaps body = response.body();
            try {
                ArrayList<GpsMaps.GpsMapData> data = body.getData();
                JSONArray gpsData = new JSONArray();
                // A null or empty list skips the write, so the previous array stays stored instead
                // of being cleared.
                if (data != null && data.size() > 0) {
                    for (GpsMaps.GpsMapData d : data) {
                        JSONObject i = new JSONObject();
                        i.put("siteCode", d.getSiteCode());
                        i.put("latitude1", d.getLatitude1());
                        i.put("longitude1", d.getLongitude1());
                        i.put("latitude2", d.getLatitude2());
                        i.put("longitude2", d.getLongitude2());
                        gpsData.put(i);
                    }
                    // Two entries, for example, produce a two-element array saved in one put call
                    // that replaces the whole previous array.
                    if (gpsData.length() > 0) {
                        AppSettings.getInstance(a.getBaseContext()).put(gpsData, "gps_map_data");
                    }
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public final void onFailure(Call<GpsMaps> call, Throwable t) {
        // On failure the stored map data is left unchanged.
        t.toString();
    }
}

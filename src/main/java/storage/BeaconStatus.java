package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The last error status a lock reported (SharedPreferences "ng.dat"); the next room data carries it
 * back to a lock. An error of 0 means there is none.
 */
public final class BeaconStatus {

    public int error;
    public int roomType;
    public int spNo;
    public int battery;
    public Date date;
    public long room;

    public static BeaconStatus load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ng.dat", 0);
        BeaconStatus status = new BeaconStatus();
        status.error = preferences.getInt("ng.error", 0);
        status.roomType = preferences.getInt("ng.room_type", 0);
        status.spNo = preferences.getInt("ng.sp_no", 0);
        status.battery = preferences.getInt("ng.battery", 0);
        status.date = new Date(preferences.getLong("ng.date", 0));
        status.room = preferences.getLong("ng.room", 0);
        return status;
    }
}

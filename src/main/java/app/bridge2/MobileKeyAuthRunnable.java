package app.bridge2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.torreren.magicapp.activity.MainActivity;

import database.AuthDbHelper;
import database.AuthRecord;

import org.json.JSONArray;
import org.json.JSONException;

/** Starts the lock service's authentication with the page's keys (requestAuthForMobileKey). */
public final class MobileKeyAuthRunnable implements Runnable {
    public final MainActivity activity;
    public final String keys;

    public MobileKeyAuthRunnable(MainActivity activity, String keys) {
        this.activity = activity;
        this.keys = keys;
    }

    /**
     * Starts action_auth with the alv2_key row of the first of the page's keys that has one; the
     * lock service's result comes back as action_notify. With Bluetooth off the user is asked to
     * turn it on instead.
     */
    @Override
    public void run() {
        if (!activity.checkBluetooth()) return;
        SQLiteDatabase db = new AuthDbHelper(activity).getReadableDatabase();
        try {
            JSONArray list = MobileKeyBaseActivity.keyList(keys);
            for (int i = 0; i < list.length(); i++) {
                Cursor cursor = db.query("alv2_key", new String[] { "_id" }, "key_name=?",
                        new String[] { "ROOM-" + list.getJSONObject(i).optInt("room") }, null, null, null);
                long row = cursor.moveToNext() ? cursor.getLong(0) : -1;
                cursor.close();
                if (row != -1) {
                    Intent intent = activity.lockIntent("action_auth").putExtra("", row);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(intent);
                    else activity.startService(intent);
                    break;
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
        AuthRecord.closeDatabase(db);
    }
}

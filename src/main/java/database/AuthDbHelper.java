package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The mobile-key database: the keys ({@link AuthRecord}, table alv2_key, with their sub rooms) and
 * the session keys cached per lock ({@code keystore.KeyRecord}).
 */
public final class AuthDbHelper extends SQLiteOpenHelper {

    public AuthDbHelper(Context context) {
        super(context, "alv2_key.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alv2_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_name TEXT, room INTEGER,"
                + " key_id BLOB, valid_from INTEGER, valid_to INTEGER, key_type INTEGER, card BLOB,"
                + " saved_date INTEGER, expiry INTEGER)");
        db.execSQL("CREATE TABLE alv2_key_room (key_row INTEGER, room INTEGER)");
        db.execSQL("CREATE TABLE alv2_key_cache (address TEXT PRIMARY KEY, created_at INTEGER, secret BLOB,"
                + " ref_date INTEGER, expiry INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

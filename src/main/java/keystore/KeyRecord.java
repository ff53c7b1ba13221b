package keystore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * A session key agreed with one lock and kept for a day, so that the next unlock at that lock can
 * skip the key exchange (table alv2_key_cache of {@code database.AuthDbHelper}).
 */
public final class KeyRecord {

    public Date createdAt;
    public String deviceAddress;
    public byte[] secret;
    /** When the mobile key this session used was saved. */
    public Date refDate;
    public Date expiry;

    /** The unexpired key cached for the lock, or null. */
    public static KeyRecord find(SQLiteDatabase db, String deviceAddress) {
        Cursor cursor = db.query("alv2_key_cache", null, "address=? AND expiry>?",
                new String[]{deviceAddress, String.valueOf(System.currentTimeMillis())}, null, null, null);
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            KeyRecord record = new KeyRecord();
            record.deviceAddress = deviceAddress;
            record.createdAt = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
            record.secret = cursor.getBlob(cursor.getColumnIndexOrThrow("secret"));
            record.refDate = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("ref_date")));
            record.expiry = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("expiry")));
            return record;
        } finally {
            cursor.close();
        }
    }

    /** Stores the record, replacing an expired one for the same lock. */
    public long insert(SQLiteDatabase db) {
        return db.replace("alv2_key_cache", null, values());
    }

    public int update(SQLiteDatabase db) {
        return db.update("alv2_key_cache", values(), "address=?", new String[]{deviceAddress});
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("address", deviceAddress);
        values.put("created_at", createdAt.getTime());
        values.put("secret", secret);
        values.put("ref_date", refDate == null ? 0 : refDate.getTime());
        values.put("expiry", expiry.getTime());
        return values;
    }
}

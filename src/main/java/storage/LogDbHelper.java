/*
 * Opens the lock audit database and makes its audit_log table, which LogRecord.save fills.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The audit log that locks hand over ({@link LogRecord}, table audit_log). */
public final class LogDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;

    /**
     * Name, factory and version go to SQLiteOpenHelper, which runs onCreate for a new database.
     */
    public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The date column holds epoch milliseconds, and _id autoincrements for each saved row.
        db.execSQL("CREATE TABLE audit_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
                + " room_type INTEGER, room INTEGER, battery INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

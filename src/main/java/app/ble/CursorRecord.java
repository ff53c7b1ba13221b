package app.ble;

import android.database.Cursor;

import database.AuthRecord;

/**
 * An {@link AuthRecord} read from a database cursor.
 */
public final class CursorRecord extends AuthRecord {

    public CursorRecord(Cursor cursor) {
        super(cursor);
    }
}

package storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;

import util.ByteUtils;

/**
 * One audit record from a lock, 8 bytes: room type, battery, the date packed as in the lock's error
 * status (4 bytes), room (2 bytes, big-endian).
 */
public final class LogRecord {

    public Date date;
    public int roomType;
    public long room;
    public int battery;

    public LogRecord(byte[] data) {
        roomType = data[0] & 255;
        battery = data[1] & 255;
        date = unpackDate(data, 2);
        room = ByteUtils.readValue(data, 6, 2);
    }

    /**
     * Four bytes: year-2000 in the top 7 bits and month bit 3; month bits 2..0 in the top 3 bits and
     * the day; the hour in the top 5 bits and minute bits 5..3; minute bits 2..0 in the top 3 bits.
     */
    public static Date unpackDate(byte[] data, int offset) {
        int b0 = data[offset] & 255;
        int b1 = data[offset + 1] & 255;
        int b2 = data[offset + 2] & 255;
        int b3 = data[offset + 3] & 255;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (b0 >>> 1), ((b0 & 1) << 3 | b1 >>> 5) - 1, b1 & 31, b2 >>> 3, (b2 & 7) << 3 | b3 >>> 5);
        return calendar.getTime();
    }

    public void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("date", date.getTime());
        values.put("room_type", roomType);
        values.put("room", room);
        values.put("battery", battery);
        db.insertOrThrow("audit_log", null, values);
    }
}

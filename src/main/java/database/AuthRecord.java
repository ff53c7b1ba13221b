/*
 * Converts mobile keys between the bytes an issuing device sends, in-memory fields and database
 * rows. The byte constructor reads the card and the key information in order with a big-endian
 * ByteBuffer. The cursor constructor reads one row, and loadDetails must follow it to fill
 * subRooms. insert writes the key row first, then one alv2_key_room row per sub room under the new
 * id. loadAll reads every key in _id order, then their sub rooms.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A mobile key: the 220-byte card data that opens the door, and the key information an issuing
 * device hands over with it. Stored in table alv2_key (key_name is "ROOM-" + room), sub rooms in
 * alv2_key_room.
 */
public class AuthRecord {

    public static final String TABLE = "alv2_key";

    /**
     * Stays -1 until the record is inserted or read from a row.
     */
    public long id = -1;
    public byte[] keyId;
    public long room;
    public ArrayList<Long> subRooms = new ArrayList<>();
    public Date validFrom;
    public Date validTo;
    public int keyType;
    public String keyName;
    public byte[] cardId;
    public byte[] cardKey;
    public byte[] cardBody;
    public byte[] cardTrailer;
    public Date savedDate;
    public Date expiry;

    /**
     * @param card the card data: id 16, key 16, body 172, trailer 16 bytes
     * @param info the key information: keyId 48, room 4, five sub rooms 4 each (0 for none),
     *             validFrom and validTo in ms 8 each, keyType 2, keyName UTF-8 zero-padded to 30
     */
    public AuthRecord(byte[] card, byte[] info) {
        setCard(card);
        ByteBuffer buffer = ByteBuffer.wrap(info);
        keyId = new byte[48];
        buffer.get(keyId);
        // Read as unsigned: a stored int of -1 becomes 4294967295.
        room = buffer.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < 5; i++) {
            long subRoom = buffer.getInt() & 0xFFFFFFFFL;
            // Zero slots are skipped, so subRooms holds between 0 and 5 entries in slot order.
            if (subRoom != 0) {
                subRooms.add(subRoom);
            }
        }
        validFrom = new Date(buffer.getLong());
        validTo = new Date(buffer.getLong());
        // Read signed: a stored 0xFFFF gives keyType -1.
        keyType = buffer.getShort();
        byte[] name = new byte[30];
        buffer.get(name);
        int length = 0;
        // The name ends at the first zero byte or after all 30 bytes.
        while (length < name.length && name[length] != 0) {
            length++;
        }
        keyName = new String(name, 0, length, StandardCharsets.UTF_8);
    }

    /** The row under the cursor; the sub rooms come with {@link #loadDetails}. */
    public AuthRecord(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        keyName = cursor.getString(cursor.getColumnIndexOrThrow("key_name"));
        room = cursor.getLong(cursor.getColumnIndexOrThrow("room"));
        keyId = cursor.getBlob(cursor.getColumnIndexOrThrow("key_id"));
        validFrom = date(cursor, "valid_from");
        validTo = date(cursor, "valid_to");
        keyType = cursor.getInt(cursor.getColumnIndexOrThrow("key_type"));
        setCard(cursor.getBlob(cursor.getColumnIndexOrThrow("card")));
        savedDate = date(cursor, "saved_date");
        expiry = date(cursor, "expiry");
    }

    /**
     * A NULL column yields null instead of being read as a number.
     */
    private static Date date(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    private void setCard(byte[] card) {
        ByteBuffer buffer = ByteBuffer.wrap(card);
        cardId = new byte[16];
        cardKey = new byte[16];
        cardBody = new byte[172];
        cardTrailer = new byte[16];
        // Throws BufferUnderflowException if card holds fewer than 220 bytes; any extra bytes are
        // ignored.
        buffer.get(cardId).get(cardKey).get(cardBody).get(cardTrailer);
    }

    public void loadDetails(SQLiteDatabase db) {
        // Replaces, rather than adds to, any sub rooms already held; they are ordered by rowid.
        subRooms = new ArrayList<>();
        Cursor cursor = db.query("alv2_key_room", new String[]{"room"}, "key_row=?",
                new String[]{String.valueOf(id)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            subRooms.add(cursor.getLong(0));
        }
        cursor.close();
    }

    /** Stores the key and its sub rooms; returns the new row id (-1 on failure). */
    public long insert(SQLiteDatabase db) {
        // savedDate is reset on every insert, so the stored value is the time of writing.
        savedDate = new Date();
        ContentValues values = new ContentValues();
        values.put("key_name", keyName);
        values.put("room", room);
        values.put("key_id", keyId);
        // validFrom and validTo must be non-null here; expiry may be null and is then stored as
        // NULL.
        values.put("valid_from", validFrom.getTime());
        values.put("valid_to", validTo.getTime());
        values.put("key_type", keyType);
        // Reassembles the 220-byte card from its four parts in the order setCard split it.
        values.put("card", ByteBuffer.allocate(220).put(cardId).put(cardKey).put(cardBody).put(cardTrailer).array());
        values.put("saved_date", savedDate.getTime());
        values.put("expiry", expiry == null ? null : expiry.getTime());
        // db.insert returns -1 on failure, and the sub rooms are still written, under key_row -1.
        id = db.insert(TABLE, null, values);
        for (Long subRoom : subRooms) {
            ContentValues detail = new ContentValues();
            detail.put("key_row", id);
            detail.put("room", subRoom);
            db.insert("alv2_key_room", null, detail);
        }
        return id;
    }

    public static Collection<AuthRecord> loadAll(SQLiteDatabase db) {
        ArrayList<AuthRecord> records = new ArrayList<>();
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            // All rows are read before loadDetails runs, so only one cursor is open at a time.
            records.add(new AuthRecord(cursor));
        }
        cursor.close();
        for (AuthRecord record : records) {
            record.loadDetails(db);
        }
        return records;
    }

    public static void closeDatabase(SQLiteDatabase db) {
        db.close();
    }
}

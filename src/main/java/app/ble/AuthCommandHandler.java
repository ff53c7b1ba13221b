/*
 * Drives the authentication exchange on an Alv2Service. Once connected it starts key exchange,
 * then collects a 220-byte card block and a 120-byte key-info block. It checks the record's room
 * against service.recvRoom and sends the card block back for verification. On a success reply it
 * stores an AuthRecord in the local database and arms a 500 ms wait before disconnect. Card data
 * must come before key info: both later handlers check service.cardData and service.keyInfo and
 * end the session if either is missing.
 */
package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.zallania.alv2core.ble.Alv2Service;

import database.AuthDbHelper;
import database.AuthRecord;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public final class AuthCommandHandler extends JobHandler {

    public final Alv2Service service;

    public AuthCommandHandler(Alv2Service service) {
        this.service = service;
    }

    @Override
    public final void onConnected() {
        service.addLog("CONNECTED-PC:" + service.getDeviceAddress());
        service.startKeyExchange();
    }

    @Override
    public final void onKeyExchangeResponse(int length, byte[] data) {
        if (!service.handleKeyResponse(length, data)) {
            service.addLog("");
            service.finishOrDisconnect();
        }
    }

    @Override
    public final void onCardData(int length, byte[] data) {
        if (length - 2 >= 220) {
            service.cardData = new byte[220];
            // Bytes 0-1 of the frame are skipped, so the frame must hold at least 222 bytes; a
            // shorter one is ignored and leaves cardData as it was. tempKey becomes the same array
            // as cardData. Its hex is written to preferences with commit(), which blocks until the
            // value is stored.
            System.arraycopy(data, 2, service.cardData, 0, 220);
            service.localStore.tempKey = service.cardData;
            SharedPreferences.Editor editor = service.getSharedPreferences("", Context.MODE_PRIVATE).edit();
            editor.putString("temp.temp_key", util.ByteUtils.toHex(service.localStore.tempKey));
            editor.commit();
        }
    }

    @Override
    public final void onKeyInfo(int length, byte[] data) {
        if (length - 2 >= 120) {
            service.keyInfo = new byte[120];
            // A frame shorter than 122 bytes leaves keyInfo as it was, so the check below can
            // still pass with a block from earlier.
            System.arraycopy(data, 2, service.keyInfo, 0, 120);
        }
        if (service.cardData == null || service.keyInfo == null) {
            service.addLog("不正な順序でコマンドを受信");
            service.finishOrDisconnect();
            return;
        }
        AuthRecord authRecord = new AuthRecord(service.cardData, service.keyInfo);
        if (authRecord.room != service.recvRoom) {
            // On a room mismatch, result 254 and command 5 with no data go out, and no
            // verification is sent.
            service.resultCode = 254;
            service.writeCommand((short) 5, null);
            service.finishOrDisconnect();
            return;
        }
        // The 2-byte header 513 (0x0201, big-endian by ByteBuffer default) plus the 220-byte
        // tempKey fill exactly 222 bytes; a longer key would throw BufferOverflowException on put.
        ByteBuffer buffer = ByteBuffer.allocate(222);
        buffer.putShort((short) 513);
        byte[] key = service.localStore.tempKey;
        buffer.put(key);
        service.addLog("送信:カードデータVERIFY");
        service.sendPayload((byte) 3, 2000, buffer.array());
    }

    @Override
    public final void onAuthResponse(byte[] data, int length) {
        if (service.cardData == null || service.keyInfo == null) {
            service.addLog("onAuthRes 不正な順序でコマンドを受診");
            service.finishOrDisconnect();
            return;
        }
        if (length < 3) {
            service.addLog("onAuthRes 不正なコマンドを受診");
            service.finishOrDisconnect();
            return;
        }
        byte code = data[2];
        // A non-zero status byte is only logged: the session is not ended here and nothing is
        // stored.
        if (code != 0) {
            service.addLog(String.format("onAuthRes ERROR:res=%02x", code));
            return;
        }
        service.addLog("onAuthRes Success:00");

        byte[] card = service.localStore.tempKey;
        byte[] info = service.keyInfo;
        AuthRecord authRecord = new AuthRecord(card, info);
        AuthDbHelper dbHelper = new AuthDbHelper(service);
        long insertedId = -1L;
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
            // A room-bound record is inserted only when no stored record has a non-zero room;
            // otherwise insertedId stays -1, and that -1 becomes receivedKeyId.
            boolean hasRoom = authRecord.room != 0L;
            if (hasRoom) {
                Iterator iterator = AuthRecord.loadAll(db).iterator();
                boolean found = false;
                while (iterator.hasNext()) {
                    if (((AuthRecord) iterator.next()).room != 0L) {
                        found = true;
                        insertedId = -1L;
                        break;
                    }
                }
                if (found) {
                    insertedId = -1L;
                } else {
                    insertedId = authRecord.insert(db);
                }
            } else {
                // Room 0 gets a fixed expiry of 31 December 2099 23:59 GMT (Calendar months start
                // at 0, so 11 is December). Every row of the table is deleted before the insert,
                // which leaves this record as the only one.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                cal.clear();
                cal.set(2099, 11, 31, 23, 59);
                authRecord.expiry = cal.getTime();
                db.delete("", null, null);
                insertedId = authRecord.insert(db);
            }
        } finally {
            // Closing in finally also covers a failed insert; its exception then skips all the
            // state updates below.
            dbHelper.close();
        }
        service.receivedKeyId = insertedId;
        service.resultCode = 0;
        service.sendMaintenanceBroadcast(0x6F);
        service.lastStatusTime = new java.util.Date();
        // waitDisconnectTimeout is the limit TimeoutTask compares in its case 9 before calling
        // disconnectGatt.
        service.waitDisconnectTimeout = 500;
        service.setState(13);
    }
}

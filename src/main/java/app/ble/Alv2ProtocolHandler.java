/*
 * Drives one BLE session as a chain of callbacks. Each handler sends the next payload through
 * Alv2Service and records the step in state. onTxEnd then reads state to decide what follows a
 * completed write. In normal mode (mode 0) a connection first tries to reload a key cached in the
 * auth database, and otherwise falls back to a fresh key exchange; it then sends room or card
 * data. Later messages may save an audit log record, cache a new key, store beacon status in
 * shared preferences or call finishOrDisconnect. In any other mode only the key exchange and an
 * RSSI threshold write run, with cachedKey, sharedSecret, resultCode and currentDevice kept on the
 * service as the session data.
 */
package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zallania.alv2core.ble.Alv2Service;
import com.zallania.alv2core.ble.BaseBleService;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import enums.ConstTable;
import keystore.KeyRecord;
import database.AuthDbHelper;
import storage.BeaconStatus;
import storage.LogDbHelper;
import storage.LogRecord;
import util.ByteUtils;

/**
 * BLE接続中の各イベントを処理するハンドラ
 */
public final class Alv2ProtocolHandler extends JobHandler {
    /**
     * The connection step. onTxEnd() maps it through ConstTable.indexOf and AuthStateMap to pick the
     * next action.
     */
    public int state;
    // 0: 通常接続, それ以外: PC接続(RSSI設定)
    public final int mode;
    public final Alv2Service service;

    public Alv2ProtocolHandler(Alv2Service service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    /** 接続した時 */
    @Override
    public final void onConnected() {
        Alv2Service service = this.service;
        switch (mode) {
            case 0: {
                String deviceAddress = service.getDeviceAddress();
                service.addLog("CONNECTED MAC=" + deviceAddress);

                // cachedKey is cleared on each connect. It is refilled only when useKeyCache is on
                // and the device address is known, so a key from an earlier session is not carried
                // over.
                service.cachedKey = null;
                if (deviceAddress != null && service.useKeyCache) {
                    AuthDbHelper helper = new AuthDbHelper(service);
                    try {
                        // The helper is closed in finally even if the lookup throws; a null result
                        // means no key is cached for this address.
                        service.cachedKey = KeyRecord.find(helper.getReadableDatabase(), deviceAddress);
                    } finally {
                        helper.close();
                    }
                }
                KeyRecord keyRecord = service.cachedKey;
                // With a cached key, state 1 marks the key-load step and onKeyLoadResponse
                // continues the flow; without one, state 2 goes straight to the key exchange.
                if (keyRecord != null) {
                    state = 1;
                    Date date = keyRecord.createdAt;
                    // The payload is 5 bytes: command byte 0x04, then the key's createdAt in whole
                    // seconds as 4 big-endian bytes, keeping only the low 32 bits. Example:
                    // createdAt 1,000,000,000,000 ms gives 1,000,000,000 s, sent as 3B 9A CA 00.
                    ByteBuffer allocate = ByteBuffer.allocate(5);
                    allocate.put((byte) 0x04);
                    long time = date.getTime() / 1000;
                    allocate.put(new byte[]{
                            (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time
                    });
                    service.addLog("送信:鍵ロード要求");
                    service.sendPayload((byte) 0x01, 200, allocate.array());
                    return;
                }
                state = 2;
                boolean startKeyExchange = service.startKeyExchange();
                // If the key exchange cannot be started, the session ends here.
                if (!startKeyExchange) {
                    service.finishOrDisconnect();
                }
                return;
            }
            default:
                service.addLog("CONNECTED-PC:" + service.getDeviceAddress());
                // PC mode skips the key cache and ignores the result of startKeyExchange;
                // onKeyExchangeResponse then sends the RSSI threshold.
                state = 1;
                service.startKeyExchange();
                return;
        }
    }

    /** オーディットログを受信した時 */
    @Override
    public void onAuditRequest(byte[] data) {
        // Audit records are handled only in normal mode; every other mode ignores them and sends
        // nothing.
        switch (mode) {
            case 0: {
                int ret = 0; // 1:Success 0:Failure
                BaseBleService service = this.service;

                // A failure anywhere in the try is only logged and leaves ret at 0, so a response
                // is still sent. This includes data shorter than 12 bytes, where arraycopy throws.
                LogDbHelper logDbHelper = new LogDbHelper(service, "log_db.db", null, 1);
                try {
                    logDbHelper.database = logDbHelper.getWritableDatabase();
                    byte[] args = new byte[8];
                    // The log record is the 8 bytes at offsets 4 to 11 of the received data.
                    System.arraycopy(data, 4, args, 0, 8);
                    LogRecord logRecord = new LogRecord(args);
                    service.addLog("date=" + Alv2Service.dateFormat.format(
                        logRecord.date) + " roomType=" + logRecord.roomType +
                        ", room=" + logRecord.room + ", batt=" + logRecord.battery);
                    logRecord.save(logDbHelper.database);
                    ret = 1;
                } catch (Exception e) {
                    service.addLog(Log.getStackTraceString(e));
                } finally {
                    logDbHelper.close();
                }

                // state 5 is what onTxEnd sees when the audit response write completes.
                state = 5;
                final ByteBuffer allocate = ByteBuffer.allocate(3);
                allocate.putShort((short) 516);
                // The status byte is ret inverted. A saved record (ret 1) sends 0 and a failure
                // sends 1, after the two big-endian bytes of 516.
                allocate.put((byte) (ret ^ 1));
                service.addLog("送信:オーディット応答");
                service.sendPayload((byte) 3, 200, allocate.array());
                return;
            }
            default:
                return;
        }
    }

    /** データ書き込み完了した時(実行した時など) */
    @Override
    public final void onTxEnd() {
        switch (mode) {
            case 0: {
                final Alv2Service service = this.service;
                service.addLog("onTxEnd");

                // state is translated through ConstTable.indexOf and AuthStateMap before the
                // switch, so the case labels are mapped values, not state numbers.
                switch (AuthStateMap.authStateOrdinals[ConstTable.indexOf(state)]) {

                    /** 鍵保存をDBに保存とか */
                    case 1:
                        // The cached key is written by device address: an update when a row
                        // already exists, an insert otherwise. The database is closed even if
                        // either call throws. With no cached key nothing is saved, but the session
                        // still ends.
                        KeyRecord keyRecord = service.cachedKey;
                        if (keyRecord != null) {
                            AuthDbHelper authDbHelper = new AuthDbHelper(service);
                            try {
                                SQLiteDatabase writableDatabase = authDbHelper.getWritableDatabase();
                                if (KeyRecord.find(writableDatabase, keyRecord.deviceAddress) != null) {
                                    keyRecord.update(writableDatabase);
                                } else {
                                    keyRecord.insert(writableDatabase);
                                }
                                StringBuilder sb = new StringBuilder("SAVE:");
                                sb.append(keyRecord.deviceAddress);
                                service.addLog(sb.toString());
                            } finally {
                                authDbHelper.close();
                            }
                        }
                        service.finishOrDisconnect();
                        break;

                    // Mapped value 2 moves on to sending card data, with state 4.
                    case 2:
                        state = 4;
                        service.sendCardData();
                        break;

                    default:
                        break;
                }
                return;
            }
            default:
                // PC mode uses the separate authFlagOrdinals mapping. Mapped value 1 sets
                // resultCode 0 and ends the session; any other value does nothing.
                switch (AuthStateMap.authFlagOrdinals[ConstTable.indexOf(state)]) {
                    case 1: {
                        Alv2Service service = this.service;
                        service.resultCode = 0;
                        service.addLog("RSSI設定完了");
                        service.finishOrDisconnect();
                        break;
                    }
                    default:
                        break;
                }
                return;
        }
    }

    /** 認証応答を受信した時 */
    @Override
    public void onAuthResponse(byte[] data, int length) {
        switch (mode) {
            case 0: {
                final Alv2Service service = this.service;
                ByteBuffer byteBuffer;

                // Below 3 bytes there is no result byte at data[2].
                if (length < 3) {
                    service.addLog("onAuthRes:lengthError");
                    service.finishOrDisconnect();
                    return;
                }
                byte result = data[2];
                if (result == 0) {
                    service.addLog("onAuthRes: Success:00");
                    // Any success records this device's room and the current time in static fields
                    // of BaseBleService.
                    BaseBleService.lastScanId = service.currentDevice.room;
                    BaseBleService.lastScanTime = new Date();
                    // A new key is cached only for roomType 2, with the cache enabled and no key
                    // loaded in this session. That holds when no key was stored or when
                    // onKeyLoadResponse cleared cachedKey after a failed load.
                    if (service.currentDevice.roomType == 2 && service.useKeyCache && service.cachedKey == null) {
                        service.resultCode = data[2];
                        state = 6;
                        Date savedDate = service.cacheEntry.savedDate;
                        String deviceAddress = service.getDeviceAddress();
                        KeyRecord keyRecord = new KeyRecord();
                        Date createdAt = new Date();
                        keyRecord.createdAt = createdAt;
                        // The key expires 86,400,000 ms (one day) after creation. Its secret is
                        // the sharedSecret from the key exchange just completed.
                        keyRecord.expiry = new Date(createdAt.getTime() + 86400000);
                        service.cachedKey = keyRecord;
                        service.cachedKey.deviceAddress = deviceAddress;
                        service.cachedKey.secret = service.sharedSecret;
                        service.cachedKey.refDate = savedDate;
                        byteBuffer = ByteBuffer.allocate(5);
                        // This uses the same 5-byte layout as the key load request but with
                        // command byte 3; onTxEnd's save branch writes cachedKey to the auth
                        // database.
                        byteBuffer.put((byte) 3);
                        long time = service.cachedKey.createdAt.getTime() / 1000;
                        byteBuffer.put(new byte[]{(byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time});
                        service.addLog("送信:鍵セーブ通知");
                        service.sendPayload((byte) 0x01, 200, byteBuffer.array());
                    } else {
                        service.resultCode = data[2];
                        service.finishOrDisconnect();
                    }
                } else if (result != 1 || 20 > length) {
                    service.addLog("onAuthRes:lengthError");
                    service.finishOrDisconnect();
                } else {
                    service.addLog(String.format("onAuthRes: res=%02x", data[4]));
                    // resultCode takes the status byte at data[4], which is also statusBytes[0].
                    service.resultCode = data[4];
                    byte[] statusBytes = new byte[16];
                    // The 16 status bytes are data[4..19]: error, roomType, spNo and battery, then
                    // a packed date in bytes 4 to 7 and a big-endian room number in bytes 8 to 11.
                    System.arraycopy(data, 4, statusBytes, 0, 16);
                    BeaconStatus beaconStatus = BeaconStatus.load(service);
                    beaconStatus.error = statusBytes[0] & 0xff;
                    beaconStatus.roomType = statusBytes[1] & 0xff;
                    beaconStatus.spNo = statusBytes[2] & 0xff;
                    beaconStatus.battery = statusBytes[3] & 0xff;
                    // The minute is split: its low 3 bits come from the top of byte 7 and its high
                    // 3 bits from the bottom of byte 6. Example: byte 6 = 0x53 and byte 7 = 0x60
                    // give hour 0x53 >>> 3 = 10 and minute 3 << 3 | 3 = 27.
                    int minuteLow = (statusBytes[7] & 0xff) >>> 5;
                    int hourMinute = statusBytes[6];
                    int monthDay = statusBytes[5];
                    int yearMonth = statusBytes[4];
                    int roomByte0 = (statusBytes[8] & 0xff) << 24;
                    int roomByte1 = (statusBytes[9] & 0xff) << 16;
                    int roomByte2 = (statusBytes[10] & 0xff) << 8;
                    int roomByte3 = statusBytes[11] & 0xff;
                    Calendar calendar = Calendar.getInstance();
                    // Year is byte 4 >>> 1 plus 2000. Month is the low bit of byte 4 followed by
                    // the top 3 bits of byte 5, minus 1 because Calendar months start at 0. Day is
                    // the low 5 bits of byte 5. Example: byte 5 = 0xA5 with an even byte 4 gives
                    // month 5 (Calendar value 4) and day 5.
                    calendar.set(((yearMonth & 0xff) >>> 1) + 2000, (((monthDay & 0xff) >>> 5) | ((yearMonth & 1) << 3)) - 1, monthDay & 0x1f, (hourMinute & 0xff) >>> 3, ((hourMinute & 7) << 3) | minuteLow);
                    beaconStatus.date = calendar.getTime();
                    beaconStatus.room = roomByte3 | roomByte0 | roomByte1 | roomByte2;
                    // The parsed status is kept in the private ng.dat preferences; commit writes
                    // it synchronously before the session ends.
                    SharedPreferences.Editor edit = service.getSharedPreferences("ng.dat", Context.MODE_PRIVATE).edit();
                    edit.putInt("ng.error", beaconStatus.error);
                    edit.putInt("ng.room_type", beaconStatus.roomType);
                    edit.putInt("ng.sp_no", beaconStatus.spNo);
                    edit.putInt("ng.battery", beaconStatus.battery);
                    edit.putLong("ng.date", beaconStatus.date.getTime());
                    edit.putLong("ng.room", beaconStatus.room);
                    edit.commit();
                    service.addLog(
                        String.format(Locale.US,
                            "error:%02x roomType=%d spNo=%d batt=%d date=%s, room=%d",
                            beaconStatus.error, beaconStatus.roomType, beaconStatus.spNo,
                            beaconStatus.battery, Alv2Service.dateFormat.format(
                                beaconStatus.date),
                                    beaconStatus.room));
                    service.finishOrDisconnect();
                }
                return;
            }
            default:
                return;
        }
    }

    /** 鍵交換完了した時 */
    @Override
    public final void onKeyExchangeResponse(int length, byte[] data) {
        switch (mode) {
            case 0: {
                Alv2Service service = this.service;
                if (service.handleKeyResponse(length, data)) {
                    // roomType 250 gets room data with state 3; every other type gets card data
                    // with state 4.
                    if (service.currentDevice.roomType == 250) {
                        state = 3;
                        service.sendRoomData();
                    } else {
                        state = 4;
                        service.sendCardData();
                    }
                } else {
                    service.addLog("鍵交換失敗");
                    service.finishOrDisconnect();
                }
                return;
            }
            default: {
                Alv2Service service = this.service;
                if (service.handleKeyResponse(length, data)) {
                    // The RSSI payload is 769 as two big-endian bytes followed by the setRssi
                    // byte. state 2 is what onTxEnd maps when this write completes.
                    state = 2;
                    byte threshold = service.setRssi;
                    ByteBuffer allocate = ByteBuffer.allocate(3);
                    allocate.putShort((short) 769);
                    allocate.put(threshold);
                    service.addLog("送信:RSSI閾値");
                    service.sendPayload((byte) 3, 200, allocate.array());
                } else {
                    service.addLog("鍵交換失敗");
                    service.finishOrDisconnect();
                }
                return;
            }
        }
    }

    /** 鍵の要求を返信した時 */
    @Override
    public void onKeyLoadResponse(byte[] data, int length) {
        switch (mode) {
            case 0: {
                boolean keyLoaded = false;
                final Alv2Service service = this.service;
                // A response shorter than 9 bytes, or with a nonzero result at data[1], leaves
                // keyLoaded false and falls through to a fresh key exchange.
                if (9 <= length) {
                    service.addLog("受信:鍵ロード応答:" + ((int) data[1]));
                    byte result = data[1];
                    if (result == 0) {
                        // The reply must echo two values: the stored key's creation time in
                        // seconds, read at data offset 2, and the sum of the secret's bytes taken
                        // as unsigned, read at offset 6. Example: secret bytes 01 FF give a sum of
                        // 1 + 255 = 256.
                        long time = service.cachedKey.createdAt.getTime() / 1000;
                        long receivedSerial = ByteUtils.readInt(2, data);
                        service.addLog("s/n store:" + time + "-recv:" + receivedSerial);
                        boolean serialMatches = receivedSerial == time;
                        byte[] secret = service.cachedKey.secret;
                        int sum = 0;
                        for (byte value : secret) {
                            sum += value & 255;
                        }
                        int receivedSum = ByteUtils.readInt(6, data);
                        service.addLog("sum store:" + sum + "-recv:" + receivedSum);
                        boolean matched = serialMatches && sum == receivedSum;
                        if (matched) {
                            // On a match the cached secret becomes the session secret and
                            // keyExchanged is set, so no new key exchange is run.
                            service.keyExchanged = true;
                            service.sharedSecret = service.cachedKey.secret;
                            keyLoaded = matched;
                        } else {
                            service.addLog("sum不一致");
                            keyLoaded = matched;
                        }
                    }
                } else {
                    service.addLog("invalid format");
                }
                if (keyLoaded) {
                    if (service.currentDevice.roomType == 250) {
                        this.state = 3;
                        service.sendRoomData();
                    } else {
                        this.state = 4;
                        service.sendCardData();
                    }
                } else {
                    // On any failure the cached key is dropped, so that a later successful auth
                    // can cache a fresh key in onAuthResponse.
                    service.cachedKey = null;
                    this.state = 2;
                    service.startKeyExchange();
                }
                return;
            }
            default:
                return;
        }
    }
}

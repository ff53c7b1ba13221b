/*
 * A foreground Bluetooth LE service that scans for room advertisements and handles command frames
 * from the matched device. onStartCommand checks the caller's serial, shows a notification whose
 * tap sends action_scan_stop back here, picks one of three handlers by action (auth, recv or
 * set-RSSI), stores thresholds and the timeout, and starts an unfiltered LE scan with a 20 ms
 * TimeoutTask timer. parseScanRecord decodes each advertisement and applies the active handler's
 * RSSI and room rules, and handleCommand routes incoming frames by type to that handler.
 * sendRoomData and sendCardData pack fields of cacheEntry into fixed-size big-endian buffers for
 * sendPayload. All of these share state, scanMode, cacheEntry and the thresholds.
 */
package com.zallania.alv2core.ble;

import compat.ForegroundCompat;

import channel.NotificationChannelHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;

import com.torreren.magicapp.R;

import util.ByteUtils;

import app.ble.Alv2ProtocolHandler;
import app.ble.AuthCommandHandler;
import app.ble.ConnStateMap;
import app.ble.CursorRecord;
import app.ble.JobHandler;
import app.ble.Packet;
import app.ble.SignatureVerifier;
import app.ble.TimeoutTask;

import store.LocalStore;

import notification.NotificationBuilders;

import enums.ConstTable;

import database.AuthDbHelper;
import storage.BeaconStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;

public class Alv2Service extends BaseBleService {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("");
    /**
     * Filled only by the action_auth branch of onStartCommand from the matching auth database row;
     * sendRoomData, sendCardData and the auth-mode rules in parseScanRecord read it, so they rely
     * on that branch having found a row.
     */
    public CursorRecord cacheEntry;
    public byte[] keyInfo;
    public boolean useKeyCache;
    /**
     * Holds whichever of the three final handlers below a start action chose; parseScanRecord
     * compares it by reference to pick its filtering rules, and handleCommand forwards frames to
     * it.
     */
    public JobHandler scanMode;
    /**
     * Both thresholds are compared with the scan rssi after adding the advertised rssiOffset; they
     * default to -70 and -65 when the intent omits them.
     */
    public int rssiThreshold;
    public int commonRssiThreshold;
    /**
     * Starts as 254 in onCreate and becomes 252 on a stop request, 251 when no key row exists, or
     * 253 when Bluetooth or location is unavailable.
     */
    public int resultCode;
    /**
     * Room number an advertisement must carry in recv mode; -1 when ext_recv_room is absent.
     */
    public long recvRoom;
    /** The scan timeout in ms. */
    public int sessionId;
    public byte setRssi;
    public long receivedKeyId;
    public byte[] cardData;
    public LocalStore localStore;
    /**
     * The two Alv2ProtocolHandler instances differ only by the 0 or 1 argument; modes are told
     * apart by reference, so each must stay its own object.
     */
    public final Alv2ProtocolHandler authCallback = new Alv2ProtocolHandler(this, 0);
    public final AuthCommandHandler recvCallback = new AuthCommandHandler(this);
    public final Alv2ProtocolHandler setRssiCallback = new Alv2ProtocolHandler(this, 1);

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        this.localStore = LocalStore.getInstance(this);
        this.resultCode = 254;
    }

    /**
     * Logs the result as two hex digits (254 prints as "fe", 5 as "05") and broadcasts it with the
     * room, room type and detail under notify type 100.
     */
    public final void sendUnlockBroadcast(int result, int roomType, long room, String detail) {
        addLog(String.format("sendBroadcast res=%02x", Integer.valueOf(result)));
        Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
        intent.putExtra("ext_notify_type", 100);
        intent.putExtra("ext_result", result);
        intent.putExtra("ext_unlock_room", room);
        intent.putExtra("ext_unlock_room_type", roomType);
        intent.putExtra("", detail);
        intent.putExtra("", Process.myPid());
        sendBroadcast(intent);
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns 2, Service.START_NOT_STICKY, so the system does not recreate the
        // service after killing it; a null intent, or one whose ext_serial fails the signature
        // check, ends the run without scanning.
        if (intent == null) {
            finishOrDisconnect();
            return 2;
        } else if (!SignatureVerifier.verifySignature(intent.getStringExtra("ext_serial"))) {
            finishOrDisconnect();
            return 2;
        } else if ("action_scan_stop".equals(intent.getAction())) {
            int currentState = this.state;
            if (currentState == 13 || currentState == 12) {
                return 2;
            }
            stopScan();
            this.resultCode = 252;
            finishOrDisconnect();
            return 2;
        } else {
            // The notification's tap intent sends action_scan_stop back to this service; API 31
            // and higher require an explicit mutability flag, so FLAG_IMMUTABLE is added there,
            // and FLAG_ONE_SHOT lets the intent fire only once.
            Intent stopIntent = new Intent(this, Alv2Service.class);
            stopIntent.setAction("action_scan_stop");
            int sdkInt = Build.VERSION.SDK_INT;
            PendingIntent service = PendingIntent.getService(this, 100, stopIntent, sdkInt >= 31 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(android.R.drawable.ic_menu_search);
            builder.setContentTitle(getString(R.string.ble_notification_title));
            builder.setContentText(getString(R.string.ble_notification_text));
            builder.setContentIntent(service);
            // Notification channels exist only from API 26, so the channel is created and attached
            // only there.
            if (sdkInt >= 26) {
                NotificationChannelHelper.prepare();
                NotificationChannel channel = NotificationBuilders.createChannel(getString(R.string.ble_notification_title));
                ((NotificationManager) getSystemService("notification")).createNotificationChannel(channel);
                NotificationBuilders.setChannel(builder);
            }
            // On API 29 and higher the foreground start goes through ForegroundCompat; below that
            // startForeground is called with notification id 1000.
            if (sdkInt >= 29) {
                ForegroundCompat.startForeground(this, builder.build());
            } else {
                startForeground(1000, builder.build());
            }
            // Each action reads its settings only while state is 1; otherwise, and for any other
            // action, scanTimeout falls back to 1000.
            int scanTimeout;
            if ("action_auth".equals(intent.getAction())) {
                if (this.state == 1) {
                    // Looks up the key row for the long extra; the first row becomes cacheEntry
                    // and loadDetails reads more from the same open database, which is why the
                    // helper is closed only in the finally block after both reads.
                    long longExtra = intent.getLongExtra("", -1L);
                    AuthDbHelper authDbHelper = new AuthDbHelper(this);
                    CursorRecord cursorRecord;
                    try {
                        SQLiteDatabase readableDatabase = authDbHelper.getReadableDatabase();
                        String[] selectionArgs = {String.valueOf(longExtra)};
                        Cursor query = readableDatabase.query("", null, "", selectionArgs, null, null, null);
                        if (query.moveToNext()) {
                            cursorRecord = new CursorRecord(query);
                            cursorRecord.loadDetails(readableDatabase);
                        } else {
                            cursorRecord = null;
                        }
                        query.close();
                    } finally {
                        authDbHelper.close();
                    }
                    this.cacheEntry = cursorRecord;
                    // Without a key row auth cannot go on, so the run ends with resultCode 251.
                    if (cursorRecord == null) {
                        addLog("鍵データがありません");
                        this.resultCode = 251;
                        finishOrDisconnect();
                        return 2;
                    }
                    this.scanMode = this.authCallback;
                    // Auth mode uses both thresholds, reads ext_key_cache (default true) and an
                    // optional MAC filter list, and starts errorCount at 0.
                    this.rssiThreshold = intent.getIntExtra("", -70);
                    this.commonRssiThreshold = intent.getIntExtra("ext_common_rssi_th", -65);
                    scanTimeout = intent.getIntExtra("ext_scan_timeout", 10000);
                    this.useKeyCache = intent.getBooleanExtra("ext_key_cache", true);
                    this.filterAddresses = intent.getStringArrayExtra("ext_filter_mac");
                    this.errorCount = 0;
                    addLog("scan_auth room=" + this.cacheEntry.room);
                } else {
                    scanTimeout = 1000;
                }
            } else if ("action_recv".equals(intent.getAction())) {
                if (this.state == 1) {
                    // Recv mode uses only rssiThreshold, stores the target room and starts
                    // errorCount at 60 instead of 0.
                    this.scanMode = this.recvCallback;
                    this.rssiThreshold = intent.getIntExtra("", -70);
                    scanTimeout = intent.getIntExtra("ext_scan_timeout", 10000);
                    long room = intent.getLongExtra("ext_recv_room", -1L);
                    this.recvRoom = room;
                    this.errorCount = 60;
                    addLog("scan_recv room=" + room);
                } else {
                    scanTimeout = 1000;
                }
            } else if ("action_set_rssi".equals(intent.getAction())) {
                if (this.state == 1) {
                    // Set-RSSI mode also stores the byte from ext_set_rssi, 0 when absent.
                    this.scanMode = this.setRssiCallback;
                    this.rssiThreshold = intent.getIntExtra("", -70);
                    this.commonRssiThreshold = intent.getIntExtra("ext_common_rssi_th", -65);
                    scanTimeout = intent.getIntExtra("ext_scan_timeout", 10000);
                    this.setRssi = intent.getByteExtra("ext_set_rssi", (byte) 0);
                } else {
                    scanTimeout = 1000;
                }
            } else {
                scanTimeout = 1000;
            }
            // Checks run in order: manager, adapter, adapter enabled, then GPS or network location
            // on; the manager and adapter are fetched once and kept in their fields. Any failed
            // check falls through to resultCode 253.
            if (this.state == 1) {
                if (this.bluetoothManager == null && (this.bluetoothManager = (BluetoothManager) getSystemService("bluetooth")) == null) {
                    addLog("Unable to initialize BluetoothManager.");
                } else if (this.bluetoothAdapter == null && (this.bluetoothAdapter = this.bluetoothManager.getAdapter()) == null) {
                    addLog("Unable to obtain a BluetoothAdapter.");
                } else if (!this.bluetoothAdapter.isEnabled()) {
                    addLog("bluetooth adapter is off");
                } else {
                    LocationManager locationManager = (LocationManager) getSystemService("location");
                    if (locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network")) {
                        if (this.state != 1) {
                            return 2;
                        }
                        addLog("スキャン開始");
                        // sessionId takes the scan timeout, pendingResult is cleared to 0 and the
                        // state moves to 2 before startLeScan, so results arriving at once are
                        // judged from a fresh start.
                        this.sessionId = scanTimeout;
                        this.pendingResult = 0;
                        this.lastStatusTime = new Date();
                        setState(2);
                        // A null UUID filter lets every advertisement reach this service's
                        // callback; all filtering happens in parseScanRecord.
                        if (this.bluetoothAdapter.startLeScan(null, this)) {
                            Timer timer = new Timer();
                            this.timeoutTimer = timer;
                            // TimeoutTask fires at once and then every 20 ms; the timer is kept in
                            // timeoutTimer.
                            timer.schedule(new TimeoutTask(this), new Date(), 20L);
                            return 2;
                        }
                        // When the scan cannot start, state returns to 1 before ending, so a later
                        // start command passes the state checks again.
                        setState(1);
                        addLog("初期化異常：停止しました");
                        addLog("スキャンの開始に失敗しました");
                        finishOrDisconnect();
                        return 2;
                    }
                }
                // Reached after any failed Bluetooth or location check.
                this.resultCode = 253;
                finishOrDisconnect();
            }
            return 2;
        }
    }

    @Override
    public final void handleCommand(byte type, int length, byte[] data) {
        addLog(String.format("", Byte.valueOf(type), ByteUtils.toHex(length, data)));
        if (type == 0) {
            // A control code of 5 in the first two bytes ends the connection whatever the state.
            if (((short) ByteUtils.readValue(data, 0, 2)) == 5) {
                addLog("");
                finishOrDisconnect();
                return;
            }
            // The current state is mapped through ConnStateMap.stateOrdinals; only the mapped
            // values 5 and 10 react to further control codes.
            switch (ConnStateMap.stateOrdinals[ConstTable.ordinal(this.state)]) {
                case 5:
                    short command = (short) ByteUtils.readValue(data, 0, 2);
                    // Code 6 moves to state 6 and tells the handler its transmission ended; for
                    // encrypted devices commandCode then advances and wraps, e.g. 254 becomes 255
                    // and 255 becomes 0.
                    if (command == 6) {
                        this.lastStatusTime = new Date();
                        setState(6);
                        this.scanMode.onTxEnd();
                        if (this.currentDevice.encrypted) {
                            if (this.commandCode == 255) {
                                this.commandCode = 0;
                                return;
                            } else {
                                this.commandCode++;
                                return;
                            }
                        }
                        return;
                    } else if (command != 21) {
                        return;
                    } else {
                        addLog("");
                        if (data[2] != 2) {
                            finishOrDisconnect();
                            return;
                        } else if (getPacketCount() < data[3]) {
                            writeCommand((short) 21, new byte[]{5});
                            finishOrDisconnect();
                            return;
                        } else {
                            this.packetIndex = data[3];
                            addLog("sendSequence->:" + this.packetIndex);
                            this.lastStatusTime = new Date();
                            setState(7);
                            sendPacket();
                            return;
                        }
                    }
                // In mapped state 10 the same index check applies, but only packetIndex changes;
                // the state stays and nothing is sent here.
                case 10:
                    if (((short) ByteUtils.readValue(data, 0, 2)) == 21) {
                        addLog("");
                        if (data[2] != 2) {
                            finishOrDisconnect();
                            return;
                        } else if (getPacketCount() < data[3]) {
                            writeCommand((short) 21, new byte[]{5});
                            finishOrDisconnect();
                            return;
                        } else {
                            this.packetIndex = data[3];
                            addLog("sendSequence->:" + this.packetIndex);
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        } else if (type != 1) {
            if (type == 2) {
                // A data frame needs at least the two bytes of its code; the buffer is limited to
                // length, so bytes past it are not read.
                if (data.length < 2) {
                    addLog("");
                    finishOrDisconnect();
                    return;
                }
                ByteBuffer wrap = ByteBuffer.wrap(data, 0, length);
                switch (wrap.getShort()) {
                    // Codes 513 to 515 and 517 go to the matching handler method with the full
                    // data array, which still begins with the code; 516 and unknown codes are only
                    // logged.
                    case 513:
                        addLog("受信:キー情報通知");
                        this.scanMode.onCardData(length, data);
                        return;
                    case 514:
                        addLog("受信:キー付属情報通知");
                        this.scanMode.onKeyInfo(length, data);
                        return;
                    case 515:
                        addLog("受信:オーディット書込み要求");
                        this.scanMode.onAuditRequest(data);
                        return;
                    case 516:
                    default:
                        addLog("受信:未対応のコマンド:");
                        return;
                    case 517:
                        // Logs the byte after the code as a signed number before handing off.
                        addLog("" + ((int) wrap.get()));
                        this.scanMode.onAuthResponse(data, length);
                        return;
                }
            }
        } else if (data[0] == 2) {
            this.scanMode.onKeyExchangeResponse(length, data);
        } else if (data[0] == 5) {
            this.scanMode.onKeyLoadResponse(data, length);
        }
    }

    /**
     * Writes fields in fixed order into a 138-byte big-endian buffer: code 514, keyId, room, five
     * sub-room slots, validity start and end in epoch ms, keyType, a 30-byte name and 16 bytes of
     * beacon status. allocate zero-fills and array() returns all 138 bytes, so space left after
     * the fields goes out as zeros, and more than 138 bytes throws BufferOverflowException.
     */
    public final void sendRoomData() {
        ByteBuffer allocate = ByteBuffer.allocate(138);
        allocate.putShort((short) 514);
        allocate.put(this.cacheEntry.keyId);
        allocate.putInt((int) this.cacheEntry.room);
        ArrayList subRooms1 = this.cacheEntry.subRooms;
        // Sub-room slots take the first five entries and pad with zeros, e.g. subRooms [101, 102]
        // gives 101, 102, 0, 0, 0; each long is cut to its low 32 bits.
        allocate.putInt((int) ((subRooms1 == null || subRooms1.size() < 1) ? 0L : ((Long) this.cacheEntry.subRooms.get(0)).longValue()));
        ArrayList subRooms2 = this.cacheEntry.subRooms;
        allocate.putInt((int) ((subRooms2 == null || subRooms2.size() < 2) ? 0L : ((Long) this.cacheEntry.subRooms.get(1)).longValue()));
        ArrayList subRooms3 = this.cacheEntry.subRooms;
        allocate.putInt((int) ((subRooms3 == null || subRooms3.size() < 3) ? 0L : ((Long) this.cacheEntry.subRooms.get(2)).longValue()));
        ArrayList subRooms4 = this.cacheEntry.subRooms;
        allocate.putInt((int) ((subRooms4 == null || subRooms4.size() < 4) ? 0L : ((Long) this.cacheEntry.subRooms.get(3)).longValue()));
        ArrayList subRooms5 = this.cacheEntry.subRooms;
        allocate.putInt((int) ((subRooms5 == null || subRooms5.size() < 5) ? 0L : ((Long) this.cacheEntry.subRooms.get(4)).longValue()));
        allocate.putLong(this.cacheEntry.validFrom.getTime());
        allocate.putLong(this.cacheEntry.validTo.getTime());
        allocate.putShort((short) this.cacheEntry.keyType);
        // The name is cut or zero-padded to exactly 30 UTF-8 bytes, e.g. a 10-byte name is
        // followed by 20 zeros; cutting at 30 bytes can split a multi-byte character.
        byte[] bytes = this.cacheEntry.keyName.getBytes(Charset.forName("UTF-8"));
        if (bytes.length >= 30) {
            allocate.put(bytes, 0, 30);
        } else {
            allocate.put(bytes);
            allocate.put(new byte[30 - bytes.length]);
        }
        BeaconStatus beaconStatus = BeaconStatus.load(this);
        // With no saved beacon status, or one whose error is 0, the block is 16 zero bytes;
        // otherwise it holds the room, four one-byte fields each cut to their low 8 bits, and the
        // date in epoch ms.
        if (beaconStatus == null || beaconStatus.error == 0) {
            allocate.putInt(0);
            allocate.put((byte) 0);
            allocate.put((byte) 0);
            allocate.put((byte) 0);
            allocate.put((byte) 0);
            allocate.putLong(0L);
        } else {
            allocate.putInt((int) beaconStatus.room);
            allocate.put((byte) beaconStatus.error);
            allocate.put((byte) beaconStatus.roomType);
            allocate.put((byte) beaconStatus.spNo);
            allocate.put((byte) beaconStatus.battery);
            allocate.putLong(beaconStatus.date.getTime());
        }
        addLog("");
        // Sent as payload type 3 like sendCardData, with 2000 passed where sendCardData passes
        // 1500.
        sendPayload((byte) 3, 2000, allocate.array());
    }

    /**
     * Packs code 513 and the four card arrays in order into a 222-byte buffer; the unused tail
     * stays zero and the whole buffer is sent.
     */
    public final void sendCardData() {
        ByteBuffer allocate = ByteBuffer.allocate(222);
        allocate.putShort((short) 513);
        allocate.put(this.cacheEntry.cardId);
        allocate.put(this.cacheEntry.cardKey);
        allocate.put(this.cacheEntry.cardBody);
        allocate.put(this.cacheEntry.cardTrailer);
        addLog("送信:カードデータ");
        sendPayload((byte) 3, 1500, allocate.array());
    }

    @Override
    public final Packet parseScanRecord(int rssi, byte[] scanRecord) {
        int offset = 0;
        boolean hasService = false;
        boolean hasExtendedUuid = false;
        Packet packet = null;
        while (offset < scanRecord.length) {
            int typeIndex = offset + 1;
            byte fieldLength = scanRecord[offset];
            if (fieldLength == 0) {
                break;
            }
            byte fieldType = scanRecord[typeIndex];
            // Type 7 with length 17 is a single 128-bit service UUID stored little-endian on air,
            // so the high half is read from byte 8. Either known UUID sets hasService; only
            // CHAR_UUID_37B40000 also sets hasExtendedUuid.
            if (fieldType == 7 && fieldLength == 17 && typeIndex + fieldLength <= scanRecord.length) {
                ByteBuffer allocate = ByteBuffer.allocate(16);
                allocate.order(ByteOrder.LITTLE_ENDIAN);
                allocate.put(scanRecord, offset + 2, 16);
                UUID uuid = new UUID(allocate.getLong(8), allocate.getLong(0));
                hasService |= uuid.equals(BaseBleService.SERVICE_UUID) || uuid.equals(BaseBleService.CHAR_UUID_37B40000);
                hasExtendedUuid |= uuid.equals(BaseBleService.CHAR_UUID_37B40000);
                offset += 18;
                continue;
            }
            // Type -1 is 0xFF manufacturer data; with length 7 its six bytes are a room type read
            // as 0 to 255, a 4-byte room and a signed rssiOffset.
            if (fieldType == -1 && fieldLength == 7 && typeIndex + fieldLength <= scanRecord.length) {
                packet = new Packet();
                packet.roomType = scanRecord[offset + 2] & 255;
                packet.room = ByteUtils.readValue(scanRecord, offset + 3, 4);
                packet.rssiOffset = scanRecord[offset + 7];
                offset += 8;
                continue;
            }
            // The length-9 form is read only when CHAR_UUID_37B40000 came earlier in the same
            // record; its first two bytes are formatted and compared with a fixed string, and a
            // mismatch skips the structure. A match is marked encrypted, and any later packet
            // structure replaces an earlier one.
            if (fieldType == -1 && fieldLength == 9) {
                int next = typeIndex + fieldLength;
                if (next <= scanRecord.length && hasExtendedUuid) {
                    ByteBuffer allocate2 = ByteBuffer.allocate(2);
                    allocate2.order(ByteOrder.LITTLE_ENDIAN);
                    allocate2.put(scanRecord, offset + 2, 2);
                    String format = String.format("", Short.valueOf(allocate2.getShort(0)));
                    if (!format.equals("0543")) {
                        offset = next;
                        continue;
                    }
                    packet = new Packet();
                    packet.roomType = scanRecord[offset + 4] & 255;
                    packet.room = ByteUtils.readValue(scanRecord, offset + 5, 4);
                    packet.rssiOffset = scanRecord[offset + 9];
                    packet.encrypted = true;
                    offset += 10;
                    continue;
                }
            }
            offset = typeIndex + fieldLength;
        }
        // A packet counts only if a known service UUID was also present; each such advertisement
        // sends a monitoring broadcast with notify type 1 and the rssi before any mode check.
        if (hasService && packet != null) {
            Intent intent = new Intent("com.zallania.miwasppservice.action_mnt_notify");
            intent.putExtra("ext_notify_type", 1);
            intent.putExtra("", rssi);
            intent.putExtra("", Process.myPid());
            sendBroadcast(intent);
        } else {
            packet = null;
        }
        if (packet != null) {
            addLog("ADV:roomType=" + packet.roomType + ", room=" + packet.room + ", rssi_offset=" + packet.rssiOffset + ", recvRssi=" + rssi);
            addLog("rssiTh:" + this.rssiThreshold + ", commonRssiTh:" + this.commonRssiThreshold);
            JobHandler mode = this.scanMode;
            // Recv mode accepts only room type 255 for recvRoom; e.g. threshold -70 and offset 5
            // need rssi -65 or stronger, so -60 passes.
            if (mode == this.recvCallback) {
                if (this.rssiThreshold + packet.rssiOffset <= rssi && packet.roomType == 255 && packet.room == this.recvRoom) {
                    return packet;
                }
            } else if (mode == this.setRssiCallback) {
                // Set-RSSI mode accepts any room type except 255 that meets the threshold.
                if (this.rssiThreshold + packet.rssiOffset <= rssi && packet.roomType != 255) {
                    return packet;
                }
            } else {
                // Auth mode: types 2 and 250 need a key-room match below, 255 is rejected, and any
                // other type only needs its threshold, then sets pendingResult to 2.
                if (packet.roomType != 2) {
                    int roomType = packet.roomType;
                    if (roomType != 250) {
                        if (roomType != 255) {
                            // Shared rooms (type 0) use the common threshold
                            int threshold = roomType == 0 ? this.commonRssiThreshold : this.rssiThreshold;
                            if (threshold + packet.rssiOffset <= rssi) {
                                this.pendingResult = 2;
                                return packet;
                            }
                        }
                        return null;
                    }
                }
                // Type 2 is accepted when the key's room is 0 or equal, or a sub-room matches;
                // type 250 only on an exact non-zero room. In range but unmatched sets
                // pendingResult to 1, too weak leaves it unchanged. E.g. room 300, subRooms [301],
                // packet room 301, threshold -70, offset 0 and rssi -68 give pendingResult 2.
                if (this.rssiThreshold + packet.rssiOffset <= rssi) {
                    if (packet.roomType != 250) {
                        CursorRecord cursorRecord = this.cacheEntry;
                        long room = cursorRecord.room;
                        if (room != 0 && room != packet.room) {
                            Iterator it = cursorRecord.subRooms.iterator();
                            while (it.hasNext()) {
                                if (((Long) it.next()).longValue() == packet.room) {
                                    this.pendingResult = 2;
                                    return packet;
                                }
                            }
                        } else {
                            this.pendingResult = 2;
                            return packet;
                        }
                    } else {
                        long room = this.cacheEntry.room;
                        if (room != 0 && room == packet.room) {
                            this.pendingResult = 2;
                            return packet;
                        }
                    }
                    this.pendingResult = 1;
                }
            }
        }
        return null;
    }
}

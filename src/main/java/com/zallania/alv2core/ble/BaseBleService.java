/*
 * Runs a background BLE client that scans for advertisements, connects over GATT to the first
 * acceptable device, and exchanges framed payloads with it. onLeScan passes each record to the
 * subclass's parseScanRecord, drops repeats and listed addresses, then sets state 3 and connects
 * with a GattEventCallback. sendPayload builds a plain, key-exchange or AES-CBC payload, and
 * sendPacket writes it one chunk at a time with writeChunkV1 or writeChunkV2, chosen by
 * currentDevice.encrypted. The session lives in shared mutable fields such as state, payload,
 * packetIndex, sharedSecret and keyExchanged; sending needs state 6, and type 3 payloads need a
 * successful handleKeyResponse first. onDestroy broadcasts the final result code.
 */
package com.zallania.alv2core.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.ble.ConnStateNames;
import app.ble.GattEventCallback;
import app.ble.JobHandler;
import app.ble.Packet;

import com.uecc.UEccUtility;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import keystore.KeyRecord;
import model.LogEntry;

import store.LocalStore;

import util.ByteUtils;

/**
 * Subclasses supply handleCommand and parseScanRecord; onDestroy casts this to Alv2Service, so any
 * other subclass would fail with ClassCastException when destroyed.
 */
public abstract class BaseBleService extends Service implements BluetoothAdapter.LeScanCallback {
    public static final UUID SERVICE_UUID = UUID.fromString("36B40000-42AB-4add-B2DC-E178C20D7DEB");
    public static final UUID CHAR_UUID_36B40100 = UUID.fromString("36B40100-42AB-4add-B2DC-E178C20D7DEB");
    public static final UUID CHAR_UUID_36B40200 = UUID.fromString("36B40200-42AB-4add-B2DC-E178C20D7DEB");
    public static final UUID CHAR_UUID_37B40000 = UUID.fromString("37B40000-42AB-4ADD-B2DC-E178C20D7DEB");
    public static final UUID CHAR_UUID_37B40100 = UUID.fromString("37B40100-42AB-4ADD-B2DC-E178C20D7DEB");
    public static final UUID CHAR_UUID_37B40200 = UUID.fromString("37B40200-42AB-4ADD-B2DC-E178C20D7DEB");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 最後にスキャン時Timestamp
     */
    public static long lastScanId = -1L;
    /**
     * 最後にスキャンした時刻
     */
    public static Date lastScanTime = new Date(0L);

    /**
     * Only handleKeyResponse sets this to true; startKeyExchange and a type 1 sendPayload clear
     * it, and sendPayload refuses type 3 payloads while it is false.
     */
    public boolean keyExchanged = false;
    // ECDH鍵交換時に生成した秘密鍵
    public byte[] localEcKey;

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public ArrayList logList;
    /**
     * デバイスアドレスのフィルタ
     */
    public String[] filterAddresses;
    public byte lastCommand;
    /**
     * Connection state as used here: 1 after onCreate or stopScan, 2 while onLeScan accepts
     * adverts, 3 while connecting, 5 while the CCCD write is pending, 6 when sendPayload may send,
     * 7 while a chunk is sent, 11 when a send is deferred, 12 while disconnecting.
     */
    public int state = 0;
    public int pendingResult;
    /**
     * 状態遷移タイムアウト用タイマ
     */
    public Timer timeoutTimer;
    /**
     * 状態遷移タイムアウト検出用時刻
     */
    public Date lastStatusTime;
    public LocalStore localStore;
    /**
     * スキャン時にデバイスから取り込んだデータ
     */
    public Packet currentDevice;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattDescriptor cccdDescriptor;
    public byte[] sharedSecret;
    public byte[] payload;// アプリ送信データ
    public Cipher aesCipher;
    /**
     * プロトコル: 送信FID
     */
    public byte payloadType;
    public int sendIndex;
    public int waitDisconnectTimeout;
    public int failurePhase;
    /**
     * プロトコル: 受信データ
     */
    public byte[] receivedData;
    public int packetLength;
    public int receiveIndex;
    /**
     * プロトコル: 送信シーケンス番号
     */
    public int packetIndex;
    /**
     * 送信中のペイロードのACK待ち時間(ms)
     */
    public int ackTimeout;
    public int commandCode;
    /**
     * 最終送信時間
     */
    public Date lastWriteTime;
    public boolean writePending = false;
    public int errorCount;
    public KeyRecord cachedKey;

    public final UEccUtility eccUtility = new UEccUtility();
    public final SecureRandom random = new SecureRandom();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            new Handler();
            // One Cipher instance serves every aesCrypt call, which re-initialises it with the key
            // and IV each time.
            aesCipher = Cipher.getInstance("AES/CBC/pkcs7padding");
            logList = new ArrayList<>();
            localStore = LocalStore.getInstance(this);
            // Starting in state 1 means onLeScan ignores adverts until state 2 is set.
            state = 1;
            lastStatusTime = new Date();
            sendIndex = 0;
            lastWriteTime = new Date();
            errorCount = 0;
        } catch (Exception ex) {
            addLog(Log.getStackTraceString(ex));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        addLog("onDestroy");
        stopForeground(true);
        stopScan();
        disconnectGatt();
        // Which broadcast goes out depends on which JobHandler instance scanMode refers to,
        // compared by identity: type 101 with a key id, type 102, or the unlock result.
        Alv2Service service = (Alv2Service) this;
        JobHandler mode = service.scanMode;
        if (mode == service.recvCallback) {
            // A result still at 254 with no device found is reported as 249.
            if (service.resultCode == 254 && service.currentDevice == null) {
                service.resultCode = 249;
            }
            int result = service.resultCode;
            long keyId = service.receivedKeyId;
            service.addLog(String.format("sendBroadcastRecvKeyId res=%02x", Integer.valueOf(result)));
            Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
            intent.putExtra("ext_notify_type", 101);
            intent.putExtra("ext_result", result);
            intent.putExtra("ext_key_id", keyId);
            intent.putExtra("ext_pid", android.os.Process.myPid());
            service.sendBroadcast(intent);
        } else if (mode == service.setRssiCallback) {
            // Unlike the branch above, 254 becomes 249 here whether or not a device was found.
            if (service.resultCode == 254) {
                service.resultCode = 249;
            }
            int result = service.resultCode;
            service.addLog(String.format(Locale.US, "sendBroadcast type=%d res=%02x", Integer.valueOf(102),
                    Integer.valueOf(result)));
            Intent intent = new Intent("com.zallania.miwasppservice.action_notify");
            intent.putExtra("ext_notify_type", 102);
            intent.putExtra("ext_result", result);
            intent.putExtra("ext_pid", android.os.Process.myPid());
            service.sendBroadcast(intent);
        } else {
            Packet device = service.currentDevice;
            if (device != null) {
                String address = device.address;
                int result = service.resultCode;
                long room = device.room;
                service.sendUnlockBroadcast(result, device.roomType, room, address);
            } else {
                // With no device, a pending 254 becomes 249 if the scan found nothing (0) and 250 if
                // a lock passed the RSSI test but not the room (1); a match (2) keeps 254.
                if (service.resultCode == 254) {
                    int phase = service.pendingResult;
                    if (phase == 0) {
                        service.resultCode = 249;
                    } else if (phase == 1) {
                        service.resultCode = 250;
                    }
                }
                service.sendUnlockBroadcast(service.resultCode, 0, 0L, "");
            }
        }
        // The timer is cancelled after the broadcast, and any error from cancel is ignored.
        if (timeoutTimer != null) {
            try {
                timeoutTimer.cancel();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return;
        }
        addLog("ADV:" + ByteUtils.toHex(scanRecord));
        if (state == 2) {
            Packet packet = parseScanRecord(rssi, scanRecord);
            if (packet != null) {
                // Example: the same room seen 4 s after lastScanTime is dropped, and at 11 s it
                // passes; lastScanTime and lastScanId are only read here.
                if (new Date().getTime() - lastScanTime.getTime() < 10000 && lastScanId == packet.room) {
                    // 10秒以内の重複スキャン時刻を無視する
                    return;
                }
                packet.address = device.getAddress();
                // Addresses in filterAddresses are excluded: an exact string match drops the
                // advert and scanning goes on.
                if (filterAddresses != null) {
                    String curAddress = packet.address;
                    for (String filter : filterAddresses) {
                        if (curAddress.equals(filter)) {
                            addLog("filter cancel");
                            return;
                        }
                    }
                }
                lastStatusTime = new Date();
                // Setting state 3 before stopLeScan makes any late callback fail the state 2
                // check, so only the first accepted device is connected.
                setState(3);
                bluetoothAdapter.stopLeScan(this);
                currentDevice = packet;
                // autoConnect is false, so this is a direct connection attempt to the device that
                // was just seen.
                device.connectGatt(this, false, new GattEventCallback(this));
            }
        }
    }

    /**
     * Logs and assigns only on a real change, so repeated calls with the same state leave no log
     * entry.
     */
    public final void setState(int state) {
        if (this.state != state) {
            addLog("STATUS:" + ConnStateNames.of(this.state) + "→" + ConnStateNames.of(state));
            this.state = state;
        }
    }

    /**
     * Does nothing unless a scan is running (state 2).
     */
    public final void stopScan() {
        if (state != 2) {
            return;
        }
        setState(1);
        bluetoothAdapter.stopLeScan(this);
    }

    /**
     * Builds one command frame and writes it without response. Encrypted frames are commandCode,
     * three zero bytes, length, command, data; plain frames are two zero bytes, length, command,
     * data. The length counts the command plus data, big-endian by ByteBuffer default. Example: a
     * plain frame with 3 data bytes is 9 bytes long with length 5. Requires currentDevice,
     * writeCharacteristic and bluetoothGatt to be set.
     */
    public final void writeCommand(final short command, final byte[] data) {
        ByteBuffer buf;
        int dataLen = 0;
        if (data != null) {
            dataLen = data.length;
        }
        if (currentDevice.encrypted) {
            buf = ByteBuffer.allocate(8 + dataLen);
        } else {
            buf = ByteBuffer.allocate(6 + dataLen);
        }
        if (currentDevice.encrypted) {
            buf.put((byte) commandCode);
            buf.put((byte) 0);
            buf.put((byte) 0);
            buf.put((byte) 0);
        } else {
            buf.put((byte) 0);
            buf.put((byte) 0);
        }
        buf.putShort((short) (dataLen + 2));
        buf.putShort(command);
        if (data != null) {
            buf.put(data);
        }
        writeCharacteristic.setValue(buf.array());
        addLog("write(CMD):" + ByteUtils.toHex(buf.array()));
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    public final void enableNotifications() {
        addLog("updateCccd");
        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
        // State 5 is set before the descriptor write, so the write's completion arrives in that
        // state.
        setState(5);
        cccdDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(cccdDescriptor);
    }

    public final boolean startKeyExchange() {
        // A 40-byte and a 20-byte buffer are passed to UEccUtility.a; the 20-byte one is kept as
        // localEcKey for handleKeyResponse.
        byte[] ga = new byte[40];
        byte[] gb = new byte[20];
        localEcKey = gb;
        keyExchanged = false;
        // (Ga, gb)作成
        if (!UEccUtility.a(ga, gb)) {
            addLog("make key NG");
            return false;
        }
        // The request is 41 bytes: 0x01 then the 40-byte buffer, sent as type 1 with a 200 ms ACK
        // wait. The method returns true even if sendPayload drops the request because state is not
        // 6.
        ByteBuffer buf = ByteBuffer.allocate(41);
        buf.put((byte) 1);
        buf.put(ga);
        addLog("送信:鍵交換要求");
        sendPayload((byte) 0x1, 200, buf.array());
        return true;
    }

    public abstract void handleCommand(byte type, int length, byte[] data);

    public abstract Packet parseScanRecord(int rssi, byte[] scanRecord);

    /**
     * Counts the chunks after the first, using the same sizes as writeChunkV1 and writeChunkV2.
     * Example: a 50-byte encrypted payload gives ceil(36/18) = 2, so 3 chunks in all, and a
     * 16-byte plain payload gives 0.
     */
    public final int getPacketCount() {
        // payloadからセグメントを算出
        if (currentDevice.encrypted) {
            if (payload.length > 14) {
                return (int) Math.ceil((payload.length - 14) / 18.0);
            }
        } else {
            if (payload.length > 16) {
                return (int) Math.ceil((payload.length - 16) / 19.0);
            }
        }
        return 0;
    }

    /**
     * セッション切断
     */
    public final void disconnectGatt() {
        // State 12 is set even when no GATT exists. Notifications are switched off and
        // notifyCharacteristic is cleared before disconnect, and errors are swallowed.
        lastStatusTime = new Date();
        setState(12);
        if (bluetoothGatt != null) {
            try {
                if (notifyCharacteristic != null) {
                    bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, false);
                    notifyCharacteristic = null;
                }
                bluetoothGatt.disconnect();
            } catch (Exception gex) {
            }
        }
    }

    /**
     * Each call writes one chunk and advances packetIndex, so sending a whole payload takes
     * getPacketCount() + 1 calls; errors are logged, not thrown.
     */
    public final void sendPacket() {
        if (bluetoothGatt == null) {
            return;
        }
        try {
            if (currentDevice.encrypted) {
                writeChunkV2();
            } else {
                writeChunkV1();
            }
        } catch (Exception e) {
            addLog(Log.getStackTraceString(e));
        }
    }

    /**
     * The first chunk is 0, payloadType, a 2-byte total length and up to 16 payload bytes. Chunk n
     * is the byte n followed by up to 19 bytes from offset 16 + 19(n-1). Example: a 40-byte
     * payload goes out as bytes 0-15, 16-34 and 35-39.
     */
    public final void writeChunkV1() {
        byte[] chunk;
        int start;
        int len;
        int index = packetIndex++;
        if (index == 0) {
            len = (payload.length > 16) ? 16 : payload.length;
            chunk = new byte[4 + len];
            chunk[0] = 0;
            chunk[1] = payloadType;
            ByteUtils.writeShort(chunk, 2, payload.length);
            System.arraycopy(payload, 0, chunk, 4, len);
        } else {
            start = 16 + 19 * (index - 1);
            len = (payload.length - start > 19) ? 19 : (payload.length - start);
            chunk = new byte[1 + len];
            chunk[0] = (byte) index;
            System.arraycopy(payload, start, chunk, 1, len);
        }
        addLog("write:" + index + ":" + ByteUtils.toHex(chunk));
        // writePending marks that a chunk write has been issued.
        writePending = true;
        writeCharacteristic.setValue(chunk);
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Every chunk starts with commandCode and a sequence byte. The first adds payloadType, a
     * reserved 0, the 2-byte total length and up to 14 bytes. Chunk n carries up to 18 bytes from
     * offset 14 + 18(n-1). Example: 50 bytes split as 0-13, 14-31 and 32-49.
     */
    public final void writeChunkV2() {
        byte[] chunk;
        int len;
        int start;
        int index = packetIndex++;
        if (index == 0) {
            len = (payload.length > 14) ? 14 : payload.length;
            chunk = new byte[2 + 4 + len];
            chunk[0] = (byte) commandCode;
            chunk[1] = 0;// SEQ番号
            chunk[2] = payloadType;
            chunk[3] = 0;// reserve
            ByteUtils.writeShort(chunk, 4, payload.length);
            System.arraycopy(payload, 0, chunk, 6, len);
        } else {
            start = 14 + 18 * (index - 1);
            len = (payload.length - start > 18) ? 18 : (payload.length - start);
            chunk = new byte[2 + len];
            chunk[0] = (byte) commandCode;
            chunk[1] = (byte) index;// SEQ番号
            System.arraycopy(payload, start, chunk, 2, len);
        }
        addLog("write:" + index + ":" + ByteUtils.toHex(chunk));
        writePending = true;
        writeCharacteristic.setValue(chunk);
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        bluetoothGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Calls the non-public refresh method of BluetoothGatt by reflection; getMethod throws when it
     * is absent, so the result is false in that case or on any invoke error.
     */
    public final boolean refreshGatt(BluetoothGatt gatt) {
        try {
            Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
                addLog("refresh GATT DB:" + bool);
                return bool;
            }
        } catch (Exception localException) {
        }
        return false;
    }

    /**
     * Before a connection exists (states 1 and 2) the service stops itself; otherwise it starts a
     * GATT disconnect.
     */
    public final void finishOrDisconnect() {
        if (state == 1 || state == 2) {
            stopSelf();
        } else {
            disconnectGatt();
        }
    }

    /**
     * Returns null after logging on any failure, such as a bad key length or an IV that is not 16
     * bytes. PKCS7 padding rounds ciphertext up to the next 16-byte multiple, so 20 bytes encrypt
     * to 32 and 32 bytes encrypt to 48.
     */
    public final byte[] aesCrypt(boolean encrypt, byte[] key, byte[] iv, byte[] org) {
        try {
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            if (encrypt) {
                aesCipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
                return aesCipher.doFinal(org);
            } else {
                aesCipher.init(Cipher.DECRYPT_MODE, skey, ivSpec);
                return aesCipher.doFinal(org);
            }
        } catch (Exception ex) {
            addLog(Log.getStackTraceString(ex));
            return null;
        }
    }

    public final void sendMaintenanceBroadcast(int type) {
        // Maintenance notifications always report result 0.
        addLog(String.format(Locale.US, "sendMentBroadcast type=%d res=%02x", type, 0));

        Intent localIntent = new Intent("com.zallania.miwasppservice.action_mnt_notify");
        localIntent.putExtra("ext_notify_type", type);
        localIntent.putExtra("ext_result", 0);
        localIntent.putExtra("ext_pid", android.os.Process.myPid());
        sendBroadcast(localIntent);
    }

    public final void addLog(String message) {
        Date date = new Date();
        LogEntry p = new LogEntry(24, false);
        p.time = date;
        p.message = message;
        logList.add(p);
    }

    /**
     * Returns null when there is no GATT or it has no device.
     */
    public final String getDeviceAddress() {
        String itemText = null;
        if (bluetoothGatt != null && bluetoothGatt.getDevice() != null) {
            itemText = bluetoothGatt.getDevice().getAddress();
        }
        return itemText;
    }

    /**
     * デバイスへペイロードを送信する
     *
     * @param type        送信FID種別
     * @param ackTimeout  ACK待ち時間(ms)
     * @param payload     ペイロード
     */
    public final void sendPayload(byte type, int ackTimeout, byte[] payload) {
        addLog("送信:" + ByteUtils.toHex(payload) + ":");
        // The payload is logged before the state check, so payloads dropped outside state 6 still
        // appear in the log.
        if (state != 6) {
            // 交信状態外のデバイス通信は対応しない
            return;
        }
        if (type == 0x1) {
            payloadType = 1;
            this.payload = payload;
            keyExchanged = false;
        } else if (type == 0x3) {
            // 事前に鍵交換が済んでいなければエラー
            if (!keyExchanged) {
                addLog("暗号未交換");
                finishOrDisconnect();
                return;
            }
            payloadType = 3;
            // 暗号化して送信する
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] encrypted = aesCrypt(true, sharedSecret, iv, payload);
            byte[] newResponse = new byte[16 + encrypted.length];
            System.arraycopy(iv, 0, newResponse, 0, 16);
            System.arraycopy(encrypted, 0, newResponse, 16, encrypted.length);
            this.payload = newResponse;
        } else {
            // Any type other than 1 and 3 is sent unencrypted as type 2.
            payloadType = 2;
            this.payload = payload;
        }
        this.ackTimeout = ackTimeout;
        sendIndex = 0;
        packetIndex = 0;
        Date now = new Date();
        // The first chunk is written at once only if more than 80 ms have passed since
        // lastWriteTime; otherwise state 11 records a deferred send and nothing is written here.
        if (80L < now.getTime() - lastWriteTime.getTime()) {
            lastStatusTime = now;
            setState(7);
            sendPacket();
        } else {
            lastStatusTime = now;
            setState(11);
        }
    }

    /**
     * 鍵交換応答から相手の公開鍵を取り出し、共通鍵を確立する
     *
     * @param size 受信サイズ
     * @param data 受信データ
     * @return 成功時TRUE
     */
    public final boolean handleKeyResponse(int size, byte[] data) {
        addLog("受信:鍵交換応答");
        // Responses under 41 bytes are rejected without changing keyExchanged. The first byte is
        // skipped, and the next 40 bytes are passed with localEcKey to UEccUtility.b, so
        // startKeyExchange must have run on this connection.
        if (41 <= size) {
            // 受信データから相手の公開鍵を取得
            byte[] gb = new byte[40];
            byte[] shared = new byte[20];
            ByteBuffer b = ByteBuffer.wrap(data, 0, 41);
            b.get();
            b.get(gb);
            if (UEccUtility.b(gb, localEcKey, shared)) {
                addLog("ecdh secret established");
                // Only the first 16 of the 20 output bytes are kept, which gives aesCrypt a
                // 128-bit AES key.
                sharedSecret = new byte[16];
                System.arraycopy(shared, 0, sharedSecret, 0, 16);
                keyExchanged = true;
                return true;
            } else {
                addLog("ecdh failed!");
                keyExchanged = false;
                return false;
            }
        } else {
            addLog("invalid format");
        }
        return false;
    }
}

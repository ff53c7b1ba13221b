package standin.lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.uecc.UEccUtility;
import com.zallania.alv2core.ble.BaseBleService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import util.ByteUtils;

/**
 * Stand-in for a door lock, or a key-issuing device, of the BLE lock service: a simulated GATT peer
 * on Robolectric's Bluetooth shadows (the real device can't be had). It advertises its room, takes
 * the connection, exposes the lock's GATT service, and answers the app in the ALV2 frame layout:
 * the key exchange on the app's curve, the cached-key load, the room and card data (decrypted and
 * checked against the keys it accepts), an audit request, a key to issue, and an RSSI threshold.
 * Everything it answers is computed from what the app sends.
 */
public final class StandInLock {

    /** The room type of a key-issuing device. */
    public static final int ISSUER = 255;
    /** The error a lock reports for a card it does not accept. */
    public static final int ERROR_UNKNOWN_KEY = 0x21;

    private static final byte[] ACK = {0, 0, 0, 2, 0, 6};
    private static final SecureRandom RANDOM = new SecureRandom();

    public final BluetoothDevice device;
    public final int roomType;
    public final long room;
    public int battery = 90;
    /** The keys this lock opens for; an issuer holds the one key it hands out. */
    public final List<Key> keys = new ArrayList<>();
    /** Set: before answering a card, the lock asks the app to store an audit record of the event. */
    public boolean audit;
    /** The app's answer to the audit request (0 = stored), -1 before one. */
    public volatile int auditStatus = -1;
    /** The RSSI threshold the app wrote, null before one. */
    public volatile Byte rssiThreshold;
    public volatile int keyExchanges;

    private final Map<Integer, byte[]> savedKeys = new HashMap<>();
    private final ArrayDeque<byte[]> written = new ArrayDeque<>();
    private final ArrayDeque<byte[]> queued = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean connected;
    private int depth;
    private byte[] rx;
    private int rxType;
    private int rxCount;
    private byte[] sessionKey;
    private Key roomData;
    private byte[] result;
    private int replyType;
    private byte[] reply;
    private int lastType;
    private byte[] lastMessage;

    /** A mobile key: the card data and the key information an issuing device hands over. */
    public static final class Key {
        public final byte[] card = new byte[220];
        public final byte[] info = new byte[120];
    }

    /** A new key for a room, valid from an hour ago for a day. */
    public static Key issue(long room) {
        Key key = new Key();
        RANDOM.nextBytes(key.card);
        byte[] keyId = new byte[48];
        RANDOM.nextBytes(keyId);
        long now = System.currentTimeMillis();
        ByteBuffer.wrap(key.info).put(keyId).putInt((int) room).put(new byte[20]).putLong(now - 3600000)
                .putLong(now + 86400000).putShort((short) 1).put(("ROOM-" + room).getBytes(StandardCharsets.UTF_8));
        return key;
    }

    public StandInLock(String address, int roomType, long room) {
        this.roomType = roomType;
        this.room = room;
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        if (roomType == ISSUER) {
            keys.add(issue(room));
        }
    }

    /** Sends one advertisement (service UUID, room type, room, RSSI offset 0) to every running LE scan. */
    public void advertise(BluetoothAdapter adapter, int rssi) {
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(BaseBleService.SERVICE_UUID.getLeastSignificantBits())
                .putLong(BaseBleService.SERVICE_UUID.getMostSignificantBits());
        byte[] record = ByteBuffer.allocate(26).put((byte) 17).put((byte) 7).put(uuid.array()).put((byte) 7)
                .put((byte) 0xFF).put((byte) roomType).putInt((int) room).put((byte) 0).array();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, record);
        }
    }

    private synchronized void connect(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(BaseBleService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(BaseBleService.CHAR_UUID_36B40100,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BaseBleService.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(BaseBleService.CHAR_UUID_36B40200,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        rx = null;
        sessionKey = null;
        roomData = null;
        queued.clear();
        shadow.notifyConnection(device.getAddress());
    }

    /** Sits between the shadow GATT and the app's callback, to see each frame the app writes. */
    private final class Link extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            synchronized (StandInLock.this) {
                connected = state == BluetoothProfile.STATE_CONNECTED;
            }
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            write(g, c, status);
        }
    }

    /**
     * The app writes its next chunk from inside the callback of the last one, so frames are taken in
     * order once the outermost callback has returned.
     */
    private synchronized void write(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        written.add(c.getValue().clone());
        depth++;
        try {
            app.onCharacteristicWrite(g, c, status);
        } finally {
            depth--;
        }
        while (depth == 0 && !written.isEmpty()) {
            received(written.poll());
        }
    }

    private void received(byte[] f) {
        if (f[0] == 0 && f[1] == 0) {
            int command = (int) ByteUtils.readValue(f, 4, 2);
            if (command == 6 && !queued.isEmpty()) {
                send(3, queued.poll());
            } else if (command == 0x15 && f.length == 6 && lastMessage != null) {
                send(lastType, lastMessage);
            }
            return;
        }
        int offset = 0;
        int from = 4;
        if (f[0] == 0) {
            rxType = f[1];
            rx = new byte[ByteUtils.readInt(f, 2, 2)];
            rxCount = 0;
        } else if (rx != null) {
            offset = 16 + 19 * (f[0] - 1);
            from = 1;
        } else {
            return;
        }
        int length = Math.min(f.length - from, rx.length - offset);
        System.arraycopy(f, from, rx, offset, length);
        rxCount = Math.max(rxCount, offset + length);
        if (rxCount == rx.length) {
            byte[] payload = rx;
            rx = null;
            reply = null;
            handle(rxType, payload);
            frame(ACK);
            if (reply != null) {
                send(replyType, reply);
            }
        }
    }

    private void handle(int type, byte[] p) {
        if (type == 1) {
            if (p[0] == 1) {
                exchangeKeys(Arrays.copyOfRange(p, 1, 41));
            } else if (p[0] == 3) {
                savedKeys.put(ByteUtils.readInt(1, p), sessionKey);
            } else if (p[0] == 4) {
                loadKey(ByteUtils.readInt(1, p));
            }
            return;
        }
        byte[] m = type == 3 ? decrypt(p) : null;
        if (m == null || m.length < 3) {
            return;
        }
        switch (ByteUtils.readInt(m, 0, 2)) {
            case 0x0201:
                card(Arrays.copyOfRange(m, 2, m.length));
                break;
            case 0x0202:
                for (Key key : keys) {
                    if (Arrays.equals(key.info, Arrays.copyOfRange(m, 2, 122))) {
                        roomData = key;
                    }
                }
                break;
            case 0x0204:
                auditStatus = m[2];
                replySecure(result);
                break;
            case 0x0301:
                rssiThreshold = m[2];
                break;
        }
    }

    private void exchangeKeys(byte[] appKey) {
        byte[] publicKey = new byte[40];
        byte[] privateKey = new byte[20];
        byte[] shared = new byte[20];
        UEccUtility.a(publicKey, privateKey);
        if (!UEccUtility.b(appKey, privateKey, shared)) {
            return;
        }
        sessionKey = Arrays.copyOf(shared, 16);
        keyExchanges++;
        replyType = 1;
        reply = ByteBuffer.allocate(41).put((byte) 2).put(publicKey).array();
        if (roomType == ISSUER) {
            queued.add(encrypt(ByteBuffer.allocate(222).putShort((short) 0x0201).put(keys.get(0).card).array()));
            queued.add(encrypt(ByteBuffer.allocate(122).putShort((short) 0x0202).put(keys.get(0).info).array()));
        }
    }

    /** Answers [05, result, seconds, byte sum of the key] for a key saved under those seconds. */
    private void loadKey(int seconds) {
        byte[] key = savedKeys.get(seconds);
        ByteBuffer answer = ByteBuffer.allocate(10).put((byte) 5).put((byte) (key == null ? 1 : 0)).putInt(seconds);
        if (key != null) {
            int sum = 0;
            for (byte b : key) {
                sum += b & 255;
            }
            answer.putInt(sum);
            sessionKey = key;
        }
        replyType = 1;
        reply = answer.array();
    }

    private void card(byte[] card) {
        if (roomType == ISSUER) {
            replySecure(new byte[]{2, 5, (byte) (Arrays.equals(card, keys.get(0).card) ? 0 : 1)});
            return;
        }
        Key opened = null;
        for (Key key : keys) {
            if (Arrays.equals(key.card, card) && (roomType != 250 || key == roomData)) {
                opened = key;
            }
        }
        result = opened != null ? new byte[]{2, 5, 0} : ByteBuffer.allocate(20)
                .put(new byte[]{2, 5, 1, 0, ERROR_UNKNOWN_KEY, (byte) roomType, 0, (byte) battery}).put(packedNow())
                .putInt((int) room).array();
        if (audit) {
            replySecure(ByteBuffer.allocate(12).putInt(0x02030000).put((byte) roomType).put((byte) battery)
                    .put(packedNow()).putShort((short) room).array());
        } else {
            replySecure(result);
        }
    }

    /** The date as the lock packs it: year-2000 and month, day, hour and minute in bit fields. */
    private static byte[] packedNow() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - 2000;
        int month = now.get(Calendar.MONTH) + 1;
        int minute = now.get(Calendar.MINUTE);
        return new byte[]{(byte) (year << 1 | month >> 3), (byte) ((month & 7) << 5 | now.get(Calendar.DAY_OF_MONTH)),
                (byte) (now.get(Calendar.HOUR_OF_DAY) << 3 | minute >> 3), (byte) ((minute & 7) << 5)};
    }

    private void replySecure(byte[] plain) {
        replyType = 3;
        reply = encrypt(plain);
    }

    private byte[] encrypt(byte[] plain) {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] cipher = aes(Cipher.ENCRYPT_MODE, iv, plain);
        return ByteBuffer.allocate(16 + cipher.length).put(iv).put(cipher).array();
    }

    private byte[] decrypt(byte[] payload) {
        if (sessionKey == null || payload.length < 32) {
            return null;
        }
        try {
            return aes(Cipher.DECRYPT_MODE, Arrays.copyOf(payload, 16), Arrays.copyOfRange(payload, 16, payload.length));
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private byte[] aes(int mode, byte[] iv, byte[] data) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(mode, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
            return aes.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message as notifications: [0, type, length(2)] + 16 bytes, then [seq] + 19 bytes each. */
    private void send(int type, byte[] payload) {
        lastType = type;
        lastMessage = payload;
        int offset = Math.min(16, payload.length);
        frame(ByteBuffer.allocate(4 + offset).put((byte) 0).put((byte) type).putShort((short) payload.length)
                .put(payload, 0, offset).array());
        for (int seq = 1; offset < payload.length; seq++) {
            int length = Math.min(19, payload.length - offset);
            frame(ByteBuffer.allocate(1 + length).put((byte) seq).put(payload, offset, length).array());
            offset += length;
        }
    }

    private void frame(byte[] value) {
        if (connected) {
            notify.setValue(value);
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}

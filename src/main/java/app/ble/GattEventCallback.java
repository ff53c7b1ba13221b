/*
 * Receives the GATT events for a BaseBleService and moves its shared state through connection,
 * service discovery, notification enabling and a hand-off to the Alv2Service scan mode. Incoming
 * notifications are validated, reassembled into service.receivedData and acknowledged. Write
 * completions either dispatch the reassembled message or advance a multi-packet send. Two frame
 * layouts exist, chosen by currentDevice.encrypted, and most branching goes through
 * ConnStateMap.stateOrdinals. The counters sendIndex, receiveIndex and packetIndex and the times
 * lastStatusTime and lastWriteTime are shared with TimeoutTask, which retries or ends the session
 * when these handlers stall.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zallania.alv2core.ble.Alv2Service;

import com.zallania.alv2core.ble.BaseBleService;

import util.ByteUtils;

import enums.ConstTable;

import java.util.Date;
import java.util.UUID;

public final class GattEventCallback extends BluetoothGattCallback {

    public final BaseBleService service;

    public GattEventCallback(BaseBleService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        service.addLog("notify:" + ByteUtils.toHex(characteristic.getValue()));
        byte[] value = characteristic.getValue();
        // A rejected frame ends the session.
        if (value == null || value.length < 1) {
            service.finishOrDisconnect();
            return;
        }
        // Encrypted layout: byte 1 is the sequence number, and 0 marks a header frame. A header
        // frame carries the payload type in byte 2 and a 2-byte data length in bytes 4-5, with
        // data from byte 6; bytes 0 and 3 are not used.
        if (service.currentDevice.encrypted) {
            if (value.length < 3 || (value[1] == 0 && value.length < 6)) {
                service.addLog("[ALV3]invalid frame");
                service.finishOrDisconnect();
                return;
            }
            if (value[1] == 0) {
                byte commandCode = value[2];
                int dataLength = ByteUtils.readInt(value, 4, 2);
                // Header limits: at most 256 data bytes, at least 32 for type 3, and never 0. Each
                // rejection writes command 0x15 with data 5 before ending.
                if (0x100 < dataLength) {
                    service.addLog("[ALV3]data too large");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                if (commandCode == 3 && dataLength < 32) {
                    service.addLog("[ALV3]enc data too short");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                if (dataLength == 0) {
                    service.addLog("[ALV3]data too short");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                // A type 0 message must fit entirely in this frame, because it is dispatched at
                // once without reassembly.
                if (commandCode == 0 && value.length - 6 < dataLength) {
                    service.addLog("[ALV3]frame length error");
                    service.finishOrDisconnect();
                    return;
                }
            }
            else if (value[1] < 0 || 0x100 < value.length - 2 + ((value[1] - 1) * 18 + 14)
                    || service.receivedData.length < value.length - 2 + ((value[1] - 1) * 18 + 14)) {
                // Continuation frame n writes at offset 14 + (n-1)*18, which assumes 20-byte
                // frames: 6 header bytes plus 14 data bytes first, then 2 + 18 per frame. The end
                // offset must stay within 256 and within receivedData, and a sequence byte of 128
                // or more reads as negative and is rejected. Example: n = 2 in a 20-byte frame
                // starts at 32 and ends at 50.
                service.addLog("[ALV3]recv buffer over");
                service.writeCommand((short) 0x15, new byte[]{0x05});
                service.finishOrDisconnect();
                return;
            }
        } else {
            // Plain layout: byte 0 is the sequence number. A header frame (0) holds the payload
            // type in byte 1 and a 2-byte length in bytes 2-3, with data from byte 4, and may
            // declare up to 0x11A (282) bytes.
            if ((value[0] == 0 && value.length < 4) || value.length < 2) {
                service.addLog("invalid frame");
                service.finishOrDisconnect();
                return;
            }
            if (value[0] == 0) {
                byte commandCode = value[1];
                int dataLength = ByteUtils.readInt(value, 2, 2);
                if (0x11A < dataLength) {
                    service.addLog("data too large");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                if (commandCode == 3 && dataLength < 32) {
                    service.addLog("enc data too short");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                if (dataLength == 0) {
                    service.addLog("data too short");
                    service.writeCommand((short) 0x15, new byte[]{0x05});
                    service.finishOrDisconnect();
                    return;
                }
                if (commandCode == 0 && value.length - 4 < dataLength) {
                    service.addLog("frame length error");
                    service.finishOrDisconnect();
                    return;
                }
            }
            else if (value[0] < 0 || 0x11A < value.length - 1 + ((value[0] - 1) * 19 + 16)
                    || service.receivedData.length < value.length - 1 + ((value[0] - 1) * 19 + 16)) {
                // Continuation n writes at 16 + (n-1)*19, matching 4 + 16 bytes and then 1 + 19
                // bytes per 20-byte frame. For example, n = 3 in a 20-byte frame covers offsets 54
                // up to 73, which must fit both 0x11A and receivedData.
                service.addLog("recv buffer over");
                service.writeCommand((short) 0x15, new byte[]{0x05});
                service.finishOrDisconnect();
                return;
            }
        }
        // Validation has passed. From here commandCode holds the sequence number and buffer the
        // index of the first data byte: 4 or 6 for a header frame, 1 or 2 otherwise.
        byte commandCode = value[0];
        int dataLength = 0;
        int buffer = 1;
        if (service.currentDevice.encrypted) {
            commandCode = value[1];
            buffer = 2;
        }
        if (commandCode == 0) {
            byte payloadType = value[buffer++];
            if (service.currentDevice.encrypted) {
                buffer++;
            }
            dataLength = ByteUtils.readInt(value, buffer, 2);
            buffer += 2;
            if (payloadType == 0) {
                byte[] data = new byte[dataLength];
                System.arraycopy(value, buffer, data, 0, dataLength);
                service.handleCommand((byte) 0, dataLength, data);
                return;
            }
            // The header's type and total length are kept only in states 6 and 8; later frames of
            // the same message compare against packetLength to detect completion.
            if (service.state == 6 || service.state == 8) {
                service.lastCommand = payloadType;
                service.packetLength = dataLength;
            }
            // From here on dataLength is the write offset into receivedData; the first frame starts at 0.
            dataLength = 0;
        }
        else if (service.currentDevice.encrypted) {
            // Continuation frames take their write offset from the sequence number, so a repeated
            // frame overwrites the same bytes.
            dataLength = 14 + (commandCode - 1) * 18;
        } else {
            dataLength = (commandCode - 1) * 19 + 16;
        }
        switch (ConnStateMap.stateOrdinals[ConstTable.ordinal(service.state)]) {
            case 11:
                // A header frame's data lands at offset 0. If it already holds packetLength bytes,
                // the message is complete and state 9 plus command 6 follow. Otherwise
                // receiveIndex and sendIndex restart at 0 and state 8 is set for the continuation
                // frames.
                System.arraycopy(value, buffer, service.receivedData, dataLength, value.length - buffer);
                if (commandCode != 0) {
                    service.addLog("invalid sequence");
                    service.writeCommand((short) 0x15, new byte[0]);
                    return;
                }
                if (service.packetLength <= value.length - buffer) {
                    service.lastStatusTime = new Date();
                    service.setState(9);
                    service.writeCommand((short) 6, null);
                    return;
                }
                service.receiveIndex = 0;
                service.sendIndex = 0;
                service.lastStatusTime = new Date();
                service.setState(8);
                return;
            case 5:
                // Cases 5, 8 and 10 reject data that arrives while sending: the state becomes 6
                // and command 0x15 is written with no data.
                service.addLog("DATA on TX_END");
                service.setState(6);
                service.writeCommand((short) 0x15, new byte[0]);
                return;
            case 8:
                service.addLog("DATA on WAIT_TX");
                service.setState(6);
                service.writeCommand((short) 0x15, new byte[0]);
                return;
            case 10:
                service.addLog("DATA on TX");
                service.setState(6);
                service.writeCommand((short) 0x15, new byte[0]);
                return;
            case 6:
                // Reassembly step. A sequence at or below receiveIndex is a repeat and is ignored
                // after recopying. One that skips ahead answers 0x15 and leaves receiveIndex
                // unchanged. Example, plain layout with packetLength 50: the header frame gives 16
                // bytes and frame 1 ends at 35. Frame 2 then adds 19 at offset 35 and reaches 54
                // >= 50, which completes the message.
                System.arraycopy(value, buffer, service.receivedData, dataLength, value.length - buffer);
                if (commandCode <= service.receiveIndex) {
                    return;
                }
                if (service.receiveIndex + 1 < commandCode) {
                    service.addLog("RX seq error");
                    service.lastStatusTime = new Date();
                    service.writeCommand((short) 0x15, new byte[0]);
                    return;
                }
                if (service.packetLength <= dataLength + (value.length - buffer)) {
                    service.receiveIndex = commandCode;
                    service.lastStatusTime = new Date();
                    service.setState(9);
                    service.writeCommand((short) 6, null);
                    return;
                }
                service.lastStatusTime = new Date();
                service.receiveIndex = commandCode;
                return;
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Every write completion, failed or not, stamps lastWriteTime; TimeoutTask's case 8
        // measures its 80 ms from that time.
        service.lastWriteTime = new Date();
        switch (ConnStateMap.stateOrdinals[ConstTable.ordinal(service.state)]) {
            default:
                return;
            case 12:
                // A failed write is only logged and the state is left unchanged.
                if (status != 0) {
                    service.addLog("");
                    return;
                }
                service.lastStatusTime = new Date();
                service.setState(6);
                // Type 3 is encrypted: packetLength must be at least 32 and a multiple of 16. The
                // first 16 bytes and the remaining packetLength - 16 bytes go to aesCrypt
                // separately, with sharedSecret, and the result is dispatched as type 2. Example:
                // 48 bytes split into 16 + 32, while 40 bytes fail the multiple-of-16 test.
                if (service.lastCommand == 3) {
                    if (service.packetLength - 32 >= 0) {
                        if (service.packetLength % 16 == 0) {
                            byte[] enc1 = new byte[16];
                            byte[] enc2 = new byte[service.packetLength - 16];
                            System.arraycopy(service.receivedData, 0, enc1, 0, 16);
                            System.arraycopy(service.receivedData, 16, enc2, 0, enc2.length);
                            byte[] buffer = service.receivedData;
                            service.addLog("" + ByteUtils.dump(service.packetLength, buffer));
                            byte[] decrypted = service.aesCrypt(false, service.sharedSecret, enc1, enc2);
                            if (decrypted != null) {
                                service.handleCommand((byte) 2, decrypted.length, decrypted);
                                return;
                            }
                            service.addLog("暗号文:復号化失敗");
                            return;
                        }
                    }
                    service.addLog("暗号文:受信データ異常");
                    return;
                }
                // Other types are dispatched raw: handleCommand gets the whole receivedData
                // buffer, with packetLength telling how much of it is the message.
                byte[] buffer = service.receivedData;
                service.handleCommand(service.lastCommand, service.packetLength, buffer);
                return;
            case 10:
                // On a failed write packetIndex is decremented, so the same packet is sent again.
                if (status != 0) {
                    service.addLog("データ送信失敗：RETRY");
                    service.packetIndex--;
                }
                // Start offset of packet packetIndex, using the same layout formulas as reception.
                // Once it reaches payload.length nothing remains, and state 10 is set. Example,
                // plain layout: packetIndex 3 gives 54, so a 50-byte payload is finished.
                int currentOffset = service.currentDevice.encrypted
                        ? (14 + (service.packetIndex - 1) * 18)
                        : ((service.packetIndex - 1) * 19 + 16);
                if (currentOffset >= service.payload.length) {
                    service.writePending = false;
                    service.lastStatusTime = new Date();
                    service.setState(10);
                    return;
                }
                service.lastStatusTime = new Date();
                service.writePending = false;
                // An errorCount of 0 sends the next packet at once. Any other value leaves the
                // send to TimeoutTask's case 10, which waits errorCount ms after lastStatusTime.
                if (service.errorCount == 0) {
                    service.sendPacket();
                }
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
        super.onConnectionStateChange(gatt, status, newStatus);
        service.addLog(String.format("getBtGattCallback: status=%02x, newStatus=%02x", status, newStatus));
        try {
            // newStatus uses the BluetoothProfile values: 2 is connected and 0 is disconnected.
            if (newStatus == 2) {
                service.addLog("");
                // Only a connection made while in state 3 proceeds. sendIndex is reset because it
                // counts discovery and descriptor retries from here on.
                if (service.state == 3) {
                    service.sendIndex = 0;
                    service.lastStatusTime = new Date();
                    service.bluetoothGatt = gatt;
                    service.setState(4);
                    service.addLog("Discover SV");
                    service.sendMaintenanceBroadcast(2);
                    gatt.discoverServices();
                } else {
                    service.stopSelf();
                }
            } else if (newStatus == 0) {
                service.addLog("");
                service.setState(1);
                // Notifications are turned off before close(), and bluetoothGatt is cleared so no
                // later call uses the closed handle.
                if (service.notifyCharacteristic != null) {
                    gatt.setCharacteristicNotification(service.notifyCharacteristic, false);
                }
                gatt.close();
                service.bluetoothGatt = null;
                service.stopSelf();
            }
        } catch (Exception e) {
            service.addLog(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only the notification-enable write in state 5 is handled. Success sets state 6 and calls
        // onConnected on the Alv2Service scanMode, so the service must be an Alv2Service here.
        if (service.state == 5) {
            if (status == 0) {
                service.setState(6);
                ((Alv2Service) service).scanMode.onConnected();
                return;
            }
            // The post-increment allows ten retries (sendIndex 0 to 9), each of which refreshes
            // the GATT cache and writes the descriptor again.
            if (service.sendIndex++ < 10) {
                service.refreshGatt(gatt);
                service.enableNotifications();
            } else {
                service.addLog("update cccd retry over");
                service.finishOrDisconnect();
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == 0) {
            UUID serviceUuid = BaseBleService.SERVICE_UUID;
            UUID notifyUuid = BaseBleService.CHAR_UUID_36B40100;
            UUID writeUuid = BaseBleService.CHAR_UUID_36B40200;
            // The encrypted layout uses the 37B4 service and characteristic UUIDs instead of the
            // 36B4 ones.
            if (service.currentDevice.encrypted) {
                serviceUuid = BaseBleService.CHAR_UUID_37B40000;
                notifyUuid = BaseBleService.CHAR_UUID_37B40100;
                writeUuid = BaseBleService.CHAR_UUID_37B40200;
            }
            BluetoothGattService miwaService = gatt.getService(serviceUuid);
            if (miwaService != null) {
                service.addLog("サービス検索完了");
                service.notifyCharacteristic = miwaService.getCharacteristic(notifyUuid);
                service.writeCharacteristic = miwaService.getCharacteristic(writeUuid);
                if (service.notifyCharacteristic == null || service.writeCharacteristic == null) {
                    service.addLog("TX-RX Characteristics無し");
                    service.refreshGatt(gatt);
                    service.finishOrDisconnect();
                    return;
                }
                // Both 256-byte buffers are allocated here. They bound reassembly in
                // onCharacteristicChanged and the send offsets in onCharacteristicWrite.
                service.receivedData = new byte[0x100];
                service.payload = new byte[0x100];
                if ((service.cccdDescriptor = service.notifyCharacteristic.getDescriptor(BaseBleService.CLIENT_CONFIG_UUID)) != null) {
                    // sendIndex restarts at 0 as the retry counter for the descriptor write, whose
                    // result arrives in onDescriptorWrite.
                    service.sendIndex = 0;
                    service.lastStatusTime = new Date();
                    service.enableNotifications();
                    return;
                }
                // With no CCCD descriptor, discovery is repeated after a cache refresh, up to ten
                // times.
                if (service.sendIndex++ < 10) {
                    if (service.refreshGatt(service.bluetoothGatt)) {
                        service.bluetoothGatt.discoverServices();
                        return;
                    } else {
                        service.addLog("gatt refresh error");
                        service.finishOrDisconnect();
                        return;
                    }
                }
                service.addLog("discover retry over");
                service.finishOrDisconnect();
                return;
            }
            service.addLog("MIWAサービスなし");
            service.refreshGatt(gatt);
            service.finishOrDisconnect();
            return;
        }
        // A failed discovery is only logged here; TimeoutTask's case 3 is where discoverServices
        // is issued again after 2500 ms.
        service.addLog("discover失敗");
    }
}

/*
 * Runs as a TimerTask that compares elapsed time against a limit chosen by the mapped connection
 * state. It either retries the stalled step or ends the session through finishOrDisconnect.
 * Elapsed time is measured from lastStatusTime, except in case 8, which uses lastWriteTime.
 * Retries are counted in service.sendIndex, the counter GattEventCallback resets, and get ten
 * attempts before giving up.
 */
package app.ble;

import com.zallania.alv2core.ble.Alv2Service;

import enums.ConstTable;

import java.util.Date;
import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    public final Alv2Service service;

    public TimeoutTask(Alv2Service service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        java.util.Date now = new java.util.Date();
        switch (ConnStateMap.stateOrdinals[ConstTable.ordinal(service.state)]) {
            case 1:
                // Case 1 uses service.sessionId as its limit in milliseconds; past it, the scan is
                // stopped before the session ends.
                if (service.sessionId < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("scan timeout");
                    service.stopScan();
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 2:
                if (7000 < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("connect timeout");
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 3:
                if (2500 < now.getTime() - service.lastStatusTime.getTime()) {
                    // With the post-increment, attempts run while the old value is 0 to 9, so the
                    // eleventh expiry ends the session. Each retry refreshes lastStatusTime, which
                    // gives discovery another 2500 ms.
                    int i = service.sendIndex;
                    service.sendIndex = i + 1;
                    if (i < 10) {
                        service.addLog("DISCOVER RETRY:" + service.sendIndex);
                        service.lastStatusTime = new Date();
                        service.bluetoothGatt.discoverServices();
                        return;
                    }
                    service.addLog("discover retry over");
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 4:
                if (2000 < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("update cccd failed");
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 5:
                // Case 5 waits ackTimeout ms. A retry resends the whole payload from packet 0 in
                // state 7.
                if (service.ackTimeout < now.getTime() - service.lastStatusTime.getTime()) {
                    int i = service.sendIndex;
                    service.sendIndex = i + 1;
                    if (i < 10) {
                        service.addLog("TX RETRY:" + service.sendIndex);
                        service.lastStatusTime = new Date();
                        service.packetIndex = 0;
                        service.setState(7);
                        service.sendPacket();
                        return;
                    }
                    service.addLog("ack timeout");
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 6:
                // lastStatusTime is refreshed before counting, so each of the ten 0x15 requests
                // gets its own 300 ms window. This is the same empty 0x15 command
                // GattEventCallback sends on a sequence gap.
                if (300 < now.getTime() - service.lastStatusTime.getTime()) {
                    service.lastStatusTime = new Date();
                    int i = service.sendIndex;
                    service.sendIndex = i + 1;
                    if (i < 10) {
                        service.addLog("RX timeout RETRY:" + service.sendIndex);
                        service.writeCommand((short) 0x15, new byte[0]);
                        return;
                    }
                    service.addLog("rx retry over");
                    service.finishOrDisconnect();
                    return;
                }
                return;
            case 7:
                if (4000 < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("disconnect timeout");
                    // Cancelling the timer stops further runs of this task before the service
                    // stops.
                    service.timeoutTimer.cancel();
                    service.stopSelf();
                    return;
                }
                return;
            case 8:
                // Case 8 measures from the last write completion: 80 ms after it, sending starts
                // again from packet 0 in state 7.
                if (80 < now.getTime() - service.lastWriteTime.getTime()) {
                    service.packetIndex = 0;
                    service.lastStatusTime = new Date();
                    service.setState(7);
                    service.sendPacket();
                    return;
                }
                return;
            case 9:
                // waitDisconnectTimeout is set to 500 ms by AuthCommandHandler's success path;
                // disconnectGatt is called once that much time passes.
                if (service.waitDisconnectTimeout < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("wait disc timeout");
                    service.disconnectGatt();
                    return;
                }
                return;
            case 10:
                // Paces multi-packet sends. With a non-zero errorCount, the next packet goes out
                // errorCount ms after lastStatusTime, but only when no write is pending and its
                // start offset is below payload.length. Example, plain layout: packetIndex 2
                // starts at 35, so a 50-byte payload still has a packet to send.
                if (service.errorCount != 0
                        && service.errorCount < now.getTime() - service.lastStatusTime.getTime()
                        && !service.writePending) {
                    int currentOffset = service.currentDevice.encrypted
                            ? (14 + (service.packetIndex - 1) * 18)
                            : ((service.packetIndex - 1) * 19 + 16);
                    if (service.payload.length > currentOffset) {
                        service.sendPacket();
                    }
                }
                return;
            default:
                // Cases without their own branch, including ordinal 0 mapped to 0, end the session
                // after 4000 ms.
                if (4000 < now.getTime() - service.lastStatusTime.getTime()) {
                    service.addLog("sv timeout");
                    service.finishOrDisconnect();
                    return;
                }
                return;
        }
    }
}

/*
 * stateOrdinals is indexed by ConstTable.ordinal(service.state) and yields the case label used in
 * GattEventCallback and TimeoutTask. Ordinals 1 to 4 keep their own number, while the rest are
 * reordered: for example, ordinal 9 gives case 5 and ordinal 8 gives case 12.
 */
package app.ble;

import enums.ConstTable;

/**
 * Maps connection state values to the case numbers used by the switches in the BLE callbacks.
 */
public abstract class ConnStateMap {

    public static final int[] stateOrdinals;

    static {
        // Ordinal 0 is never assigned, so it reads 0 and falls to the default branch in
        // TimeoutTask and to no case at all in GattEventCallback.
        stateOrdinals = new int[ConstTable.values(13).length];
        try {
            stateOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[9] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[7] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[11] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[10] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[12] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[6] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[5] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            stateOrdinals[8] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}

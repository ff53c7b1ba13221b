/*
 * Holds two lookup tables sized by ConstTable.values(2) and ConstTable.values(6). Entry 1 of the
 * first maps to 1, and entries 5 and 2 of the second map to 1 and 2; every other entry stays 0.
 */
package app.ble;

import enums.ConstTable;

public abstract class AuthStateMap {

    public static final int[] authFlagOrdinals;
    public static final int[] authStateOrdinals;

    static {
        authFlagOrdinals = new int[ConstTable.values(2).length];
        try {
            authFlagOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        authStateOrdinals = new int[ConstTable.values(6).length];
        try {
            authStateOrdinals[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            authStateOrdinals[2] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}

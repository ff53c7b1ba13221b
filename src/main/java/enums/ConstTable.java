package enums;

/**
 * The lock service's states are plain ints numbered from 1; the switch maps in
 * {@code app.ble.ConnStateMap} and {@code app.ble.AuthStateMap} index them from 0.
 */
public final class ConstTable {

    /** The states 1..count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The switch-map index of a connection state. */
    public static int ordinal(int state) {
        return state - 1;
    }

    /** The switch-map index of a job handler's step. */
    public static int indexOf(int step) {
        return step - 1;
    }
}

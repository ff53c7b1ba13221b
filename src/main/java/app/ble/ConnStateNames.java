package app.ble;

/** The names of the lock service's connection states, for its log. */
public final class ConnStateNames {

    private static final String[] NAMES = {"IDLE", "SCAN", "CONNECTING", "DISCOVER", "CCCD", "READY", "TX",
            "RX", "RX_END", "TX_END", "WAIT_TX", "DISCONNECTING", "WAIT_DISC"};

    private ConnStateNames() {
    }

    /** The name of a connection state (1..13), or the number itself for any other value. */
    public static String of(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : String.valueOf(state);
    }
}

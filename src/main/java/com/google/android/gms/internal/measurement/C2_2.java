package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Small static helpers shared by the app's code. */
public final class C2_2 {

    /** A one-entry map from the key type to its value. */
    public static HashMap g(Class key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /** An unmodifiable copy of the map. */
    public static Map h(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    private static final String[] STATE_NAMES = {"IDLE", "SCAN", "CONNECTING", "DISCOVER", "CCCD", "READY", "TX",
            "RX", "RX_END", "TX_END", "WAIT_TX", "DISCONNECTING", "WAIT_DISC"};

    /** The name of a lock service connection state (1..13) for its log. */
    public static String l(int state) {
        return state >= 1 && state <= STATE_NAMES.length ? STATE_NAMES[state - 1] : String.valueOf(state);
    }

    /** The two texts joined. */
    public static String j(String first, String second) {
        return first + second;
    }
}

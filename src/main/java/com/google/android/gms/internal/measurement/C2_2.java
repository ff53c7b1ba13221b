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

    /** The two texts joined. */
    public static String j(String first, String second) {
        return first + second;
    }
}

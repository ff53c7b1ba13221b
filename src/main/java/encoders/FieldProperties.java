package encoders;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Builds the properties of a FieldDescriptor. */
public final class FieldProperties {

    private FieldProperties() {
    }

    /** A one-entry map from the property's type to the property. */
    public static HashMap of(Class type, Object property) {
        HashMap map = new HashMap();
        map.put(type, property);
        return map;
    }

    /** An unmodifiable copy of the map. */
    public static Map readOnly(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }
}

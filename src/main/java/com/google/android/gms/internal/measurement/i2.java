package com.google.android.gms.internal.measurement;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the lite messages: each message class registers its default instance here, and answers the
 * operations asked of it through o(int) (1 initialized flag, 3 message info, 4 new instance, 5 builder,
 * 6 default instance).
 */
public abstract class i2 {

    private static final ConcurrentHashMap<Class, i2> defaults = new ConcurrentHashMap<>();

    /** Registers the default instance of a message class. */
    protected static void m(Class type, i2 instance) {
        defaults.put(type, instance);
    }

    /** The default instance of a message class, initializing the class when it has not registered yet. */
    public static i2 defaultInstance(Class type) {
        if (!defaults.containsKey(type)) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return defaults.get(type);
    }

    public abstract Object o(int i);
}

package model;

import java.util.ArrayDeque;

/**
 * The key of a model in a UrlCache. Keys used only for a lookup go back to POOL and are handed out again by obtain.
 */
public final class CacheKey {

    public static final ArrayDeque POOL = new ArrayDeque();

    private Object model;

    private CacheKey() {}

    public static CacheKey obtain(Object model) {
        CacheKey key;
        synchronized (POOL) {
            key = (CacheKey) POOL.poll();
        }
        if (key == null) {
            key = new CacheKey();
        }
        key.model = model;
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && model.equals(((CacheKey) o).model);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }
}

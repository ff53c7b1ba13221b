package cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds at most maxSize entries and drops the least recently used one first.
 */
public class BoundedCache {

    private final LinkedHashMap map = new LinkedHashMap(16, 0.75f, true);
    private final int maxSize;

    public BoundedCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        Object old = map.put(key, value);
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (map.size() > maxSize) {
            Map.Entry eldest = it.next();
            it.remove();
            onItemEvicted(eldest.getKey(), eldest.getValue());
        }
        return old;
    }

    /** Called for each entry dropped to keep the size. */
    protected void onItemEvicted(Object key, Object value) {}
}

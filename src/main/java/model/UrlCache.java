package model;

import cache.BoundedCache;

/**
 * The cache of a UrlCacheHolder: CacheKey to model. An evicted key goes back to CacheKey.POOL.
 */
public final class UrlCache extends BoundedCache {

    public UrlCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void onItemEvicted(Object key, Object value) {
        synchronized (CacheKey.POOL) {
            CacheKey.POOL.offer(key);
        }
    }
}

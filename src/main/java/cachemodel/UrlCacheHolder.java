package cachemodel;

import cache.BoundedCache;
import model.UrlCache;

/**
 * Keeps one instance of each url model, so that equal urls loaded again share it.
 */
public final class UrlCacheHolder {

    public final BoundedCache cache;

    public UrlCacheHolder(int maxSize) {
        cache = new UrlCache(maxSize);
    }
}

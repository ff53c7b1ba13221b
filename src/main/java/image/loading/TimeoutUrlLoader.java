/*
 * Loads ImageUrl models over HTTP with a timeout taken from the load options. handles accepts
 * every ImageUrl. When a cache holder is present, buildLoadData swaps the url for an equal one
 * already cached, or caches this one, using pooled CacheKey objects for the lookup. It then
 * returns a LoadResult keyed by the url with an HttpUrlFetcher that uses the TIMEOUT value.
 */
package image.loading;

import options.LoadOption;
import options.LoadOptions;

import model.CacheKey;
import model.DataLoader;
import model.ImageUrl;
import model.LoadResult;

import cachemodel.UrlCacheHolder;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

import cache.BoundedCache;

public final class TimeoutUrlLoader implements DataLoader {

  public final UrlCacheHolder modelCache;

  public TimeoutUrlLoader(UrlCacheHolder modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public final boolean handles(Object model) {
    ImageUrl url = (ImageUrl) model;
    // Returns true for every ImageUrl; a model of another type throws ClassCastException on the
    // cast above.
    return true;
  }


  @Override
  public final LoadResult buildLoadData(
      Object model, int width, int height, LoadOptions options) {
    ImageUrl url = (ImageUrl) model;
    UrlCacheHolder modelCache = this.modelCache;
    if (modelCache != null) {
      // Reuse an equal url that was already cached, or cache this one
      CacheKey key = CacheKey.obtain(url);
      BoundedCache cache = modelCache.cache;
      Object cachedUrl = cache.get(key);
      ArrayDeque pool = CacheKey.POOL;
      synchronized (pool) {
        pool.offer(key);
      }
      ImageUrl cached = (ImageUrl) cachedUrl;
      if (cached == null) {
        cache.put(CacheKey.obtain(url), url);
      } else {
        url = cached;
      }
    }

    // The value is unboxed from the options; a null value here would throw NullPointerException.
    int timeout = (Integer) options.get(TIMEOUT);
    return new LoadResult(url, new HttpUrlFetcher(url, timeout));
  }

  /**
   * The option is created with 2500 and keyed by this name, so a timeout stored in the options
   * under that name reaches HttpUrlFetcher.
   */
  @SuppressWarnings("WeakerAccess")
  public static final LoadOption TIMEOUT =
      LoadOption.create(
          2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
}

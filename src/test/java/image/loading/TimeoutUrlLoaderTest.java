/*
 * Checks that TimeoutUrlLoader takes the fetcher's timeout from a LoadOption found by name, with
 * 2500 when none is set. With a UrlCacheHolder, it swaps an ImageUrl equal to a cached one for the
 * cached instance in both the source key and the fetcher.
 */
package image.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import cachemodel.UrlCacheHolder;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import model.ImageUrl;
import model.LoadResult;

import options.LoadOption;
import options.LoadOptions;

import org.junit.Test;

public class TimeoutUrlLoaderTest {

    private static HttpUrlFetcher fetcher(LoadResult result) {
        return (HttpUrlFetcher) result.fetcher;
    }

    @Test
    public void readsTheTimeoutOptionByItsName() {
        // Without a cache holder, each url goes into the result exactly as given.
        TimeoutUrlLoader loader = new TimeoutUrlLoader(null);
        ImageUrl url = new ImageUrl("http://localhost/a.png");
        assertEquals(2500, fetcher(loader.buildLoadData(url, 1, 1, new LoadOptions())).timeout);
        // A LoadOption created anew under the name of Glide's HttpGlideUrlLoader timeout still
        // sets the timeout to 700. So the loader finds the option by its name, not by instance.
        LoadOption sameName =
            LoadOption.create(0, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
        LoadResult result = loader.buildLoadData(url, 1, 1, new LoadOptions().set(sameName, 700));
        assertEquals(700, fetcher(result).timeout);
        assertSame(url, fetcher(result).url);
    }

    @Test
    public void equalUrlsShareTheFirstCachedInstance() {
        TimeoutUrlLoader loader = new TimeoutUrlLoader(new UrlCacheHolder(2));
        ImageUrl first = new ImageUrl("http://localhost/a.png");
        LoadOptions options = new LoadOptions();
        loader.buildLoadData(first, 1, 1, options);
        LoadResult again = loader.buildLoadData(new ImageUrl("http://localhost/a.png"), 1, 1, options);
        // The second, equal url is replaced by the first instance, in the key as well as in the
        // fetcher.
        assertSame(first, again.sourceKey);
        assertSame(first, fetcher(again).url);
        ImageUrl other = new ImageUrl("http://localhost/b.png");
        // b.png is new, so it is cached and returned as given; a.png and b.png now fill both
        // entries.
        assertSame(other, loader.buildLoadData(other, 1, 1, options).sourceKey);

        // c.png pushes the least recently used a.png out of the two-entry cache: an equal url then starts anew.
        loader.buildLoadData(new ImageUrl("http://localhost/c.png"), 1, 1, options);
        ImageUrl later = new ImageUrl("http://localhost/a.png");
        assertNotSame(first, loader.buildLoadData(later, 1, 1, options).sourceKey);
    }
}

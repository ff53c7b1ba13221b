/*
 * Checks which URIs MediaStoreUriLoader accepts and what buildLoadData returns for one. As the
 * four cases show, a URI needs both the content scheme and the media authority. The load data is
 * keyed by the URI's value alone and carries a MediaStoreUriFetcher holding the URI, the options
 * and the context the loader was built with.
 */
package image.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import model.LoadResult;

import options.LoadOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import signature.ValueKey;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreUriLoaderTest {

    private final MediaStoreUriLoader loader =
        new MediaStoreUriLoader(RuntimeEnvironment.getApplication(), null, null, Object.class);

    @Test
    public void handlesOnlyMediaStoreUris() {
        assertTrue(loader.handles(Uri.parse("content://media/external/images/media/7")));
        assertFalse(loader.handles(Uri.parse("content://com.example.files/images/7")));
        assertFalse(loader.handles(Uri.parse("file:///sdcard/media/7.jpg")));
        // This URI has the media authority but the https scheme, so the authority alone is not
        // enough.
        assertFalse(loader.handles(Uri.parse("https://media/7.jpg")));
    }

    @Test
    public void loadDataIsKeyedByTheUriAloneAndFetchesIt() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        LoadOptions options = new LoadOptions();
        LoadResult small = loader.buildLoadData(uri, 10, 10, options);
        LoadResult large = loader.buildLoadData(uri, 500, 300, new LoadOptions());
        // Sizes of 10x10 and 500x300 with different LoadOptions still give equal keys, so neither
        // size nor options enter the key.
        assertEquals(small.sourceKey, large.sourceKey);
        // A key for another media id differs, so the key follows the URI's value.
        assertFalse(small.sourceKey.equals(new ValueKey(Uri.parse("content://media/external/images/media/8"))));
        MediaStoreUriFetcher fetcher = (MediaStoreUriFetcher) small.fetcher;
        assertSame(uri, fetcher.uri);
        assertSame(options, fetcher.options);
        assertSame(RuntimeEnvironment.getApplication(), fetcher.context);
    }
}

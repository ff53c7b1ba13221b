/*
 * Carries what a MediaStore fetch needs: the context, both loaders, the uri, the target size, the
 * load options and the wanted data class, all fixed at construction. The class only holds them and
 * chooses no loader itself.
 */
package image.loading;

import android.content.Context;
import android.net.Uri;

import model.DataLoader;

import options.LoadOptions;

/**
 * Fetches a MediaStore uri, through the file loader or the uri loader, at the given size and options.
 */
public final class MediaStoreUriFetcher {

    public final Context context;
    public final DataLoader uriLoader;
    public final DataLoader fileLoader;
    public final Uri uri;
    /**
     * width and height are stored as given, with no range check.
     */
    public final int width;
    public final int height;
    public final LoadOptions options;
    public final Class dataClass;

    public MediaStoreUriFetcher(Context context, DataLoader uriLoader, DataLoader fileLoader, Uri uri,
            int width, int height, LoadOptions options, Class dataClass) {
        this.context = context;
        this.uriLoader = uriLoader;
        this.fileLoader = fileLoader;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.options = options;
        this.dataClass = dataClass;
    }
}

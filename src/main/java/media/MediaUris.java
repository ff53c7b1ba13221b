/*
 * Tells a MediaStore uri by its scheme and authority.
 */
package media;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Tells MediaStore uris (content://media/...) from others.
 */
public final class MediaUris {

    private MediaUris() {}

    public static boolean isMediaStoreUri(Uri uri) {
        // Null gives false; the scheme must be content and the authority MediaStore's.
        return uri != null
            && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
            && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }
}

package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for androidx.core's FileProvider (an AAR library): the content URI of a file. */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getPath()).build();
    }
}

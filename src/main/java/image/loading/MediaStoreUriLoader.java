/*
 * Loads Uri models that point into MediaStore, but only on Android 10 (API 29) and later. For each
 * accepted Uri it builds a LoadResult keyed by that Uri, with a MediaStoreUriFetcher that receives
 * both delegate loaders, the target size, the options and the data class.
 */
package image.loading;

import media.MediaUris;

import options.LoadOptions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import model.DataLoader;
import model.LoadResult;

import signature.ValueKey;

public final class MediaStoreUriLoader implements DataLoader {

	public final Context appContext;
	public final DataLoader fileLoader;
	public final DataLoader uriLoader;
	public final Class dataClass;

	public MediaStoreUriLoader(Context context, DataLoader uriLoader, DataLoader fileLoader, Class dataClass) {
		// Keeps the application context rather than the caller's, so an activity passed in is not
		// retained.
		appContext = context.getApplicationContext();
		this.uriLoader = uriLoader;
		this.fileLoader = fileLoader;
		this.dataClass = dataClass;
	}

	@Override
	public final boolean handles(Object model) {
		// Any model that is not a Uri throws ClassCastException here instead of returning false.
		Uri uri = (Uri) model;
		// Below API 29 this is false for every Uri, so other loaders must handle MediaStore uris
		// there.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MediaUris.isMediaStoreUri(uri);
	}

	@Override
	public final LoadResult buildLoadData(Object model,
		int width,
		int height,
		LoadOptions options) {
		Uri uri = (Uri) model;
		ValueKey key = new ValueKey(uri);
		return new LoadResult(
			key,
			new MediaStoreUriFetcher(appContext, uriLoader, fileLoader, uri, width, height, options, dataClass));
	}
}

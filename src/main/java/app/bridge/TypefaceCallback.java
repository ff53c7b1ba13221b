package app.bridge;

import android.graphics.Typeface;

/** Hears a font once it is loaded (TaskRunner kind 0 delivers it). */
public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}

/*
 * Receives the splash bitmap that Glide loads and writes it as a JPEG in the app's external
 * Pictures folder, where a later start can use it.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps the splash image that was loaded as Pictures/splash.jpg, for the next start. */
public final class SplashTarget extends CustomTarget<Bitmap> {
    public final PushDataHelper helper;
    public final Context context;

    public SplashTarget(PushDataHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The fixed name means each load overwrites the previous splash.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "splash.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail, and try-with-resources closes the stream in every
            // case.
            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing needs freeing here, because the bitmap is not kept after it is written.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}

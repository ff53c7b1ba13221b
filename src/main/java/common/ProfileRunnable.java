package common;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the app's baseline profile (assets/dexopt/baseline.prof) where the runtime reads the
 * app's profile. Kind 0 writes it on the calling thread, kind 1 on a background thread.
 */
public final class ProfileRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            new Thread(new ProfileRunnable(context, 0)).start();
            return;
        }
        String target = "/data/misc/profiles/cur/0/" + context.getPackageName() + "/primary.prof";
        try (InputStream in = context.getAssets().open("dexopt/baseline.prof");
                OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // No baseline profile in the app, or no access to the profile: the app runs without it.
        }
    }
}

/*
 * Each into call fetches and decodes its URL anew on a shared thread pool, with none of Glide's
 * memory or disk caching.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.CustomTarget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Glide's RequestBuilder, for bitmaps: fetches the URL and decodes it. */
public final class RequestBuilder {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private String url;

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public <Y extends CustomTarget<Bitmap>> Y into(Y target) {
        String url = this.url;
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) target.onResourceReady(result, null);
                else target.onLoadFailed(null);
            });
        });
        return target;
    }
}

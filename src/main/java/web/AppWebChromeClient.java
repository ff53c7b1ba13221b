/*
 * Routes WebView browser-chrome events by `mode` and casts `host` to the matching owner. Mode 0 is
 * used by `ProgressWebDialogFragment`, which passes itself, and drives that fragment's progress
 * bar and timeout. Mode 1 casts `host` to `MainActivity` and does three things: opens tapped link
 * targets externally, logs window closing, and starts the file-chooser permission flow. Any other
 * mode falls back to the stock `WebChromeClient` behaviour. A `host` that does not match its mode
 * fails with a `ClassCastException` the first time a mode-specific branch runs.
 */
package web;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torreren.magicapp.activity.MainActivity;

import app.bridge2.MobileKeyBaseActivity;

public final class AppWebChromeClient extends WebChromeClient {
    /**
     * Chooses the branch in every override: 0 for `ProgressWebDialogFragment`, 1 for
     * `MainActivity`, anything else for default behaviour.
     */
    public final int mode;

    /**
     * The owner object, cast per mode, so it must have the type the chosen mode expects.
     */
    public final Object host;

    public AppWebChromeClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        switch (mode) {
            case 0:
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            case 1:
                MainActivity activity = (MainActivity) host;
                Log.e(activity.logTag, "onCreateWindow");

                // The hit test reports what the user last touched, so only a window opened from a
                // tapped link with a URL is intercepted.
                WebView.HitTestResult result = view.getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    String url = result.getExtra();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returning false tells WebView no window was created, so `resultMsg` is
                        // never sent and no child WebView is made; the link has already gone to an
                        // external app.
                        return false;
                    }
                }
            // Mode 1 reaches here by fall-through when the touch was not on an anchor or the
            // anchor had no URL, so WebView's default handling applies.
            default:
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

    }

    @Override
    public void onCloseWindow(WebView window) {
        switch (mode) {
            default:
                super.onCloseWindow(window);
                break;
            case 1:
                super.onCloseWindow(window);
                MainActivity activity = (MainActivity) host;
                Log.e(activity.logTag, "onCloseWindow");
                break;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        switch (mode) {
            case 0:
                super.onProgressChanged(view, newProgress);
                // In mode 0 the host must be the progress dialog, whose `binding`, `handler` and
                // `progressTimeout` this branch drives.
                ProgressWebDialogFragment that = (ProgressWebDialogFragment) host;
                that.binding.progressBar.setVisibility(View.VISIBLE);

                // Each progress report cancels the pending timeout before deciding again, so at
                // most one timeout is queued.
                that.handler.removeCallbacks(that.progressTimeout);
                // Example: reports of 30 then 70 each repost the 10-second timeout, and a report
                // of 100 hides the bar with nothing left queued. If progress stalls below 100, the
                // timeout hides the bar after 10 seconds.
                if (newProgress >= 100) {
                    that.binding.progressBar.setVisibility(View.GONE);
                } else {
                    that.handler.postDelayed(that.progressTimeout, 10000); // 10초 후에 로딩 종료
                }
                break;
            default:
                super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        switch (mode) {
            case 0:
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            case 1:
                MobileKeyBaseActivity activity = (MainActivity) host;
                // WebView expects every file-path callback to be answered. A chooser still waiting
                // is therefore completed with null, meaning cancelled, before the new one replaces
                // it.
                if (activity.fileChooserCallback != null) {
                    activity.fileChooserCallback.onReceiveValue(null);
                    activity.fileChooserCallback = null;
                }

                // The callback is left on the activity so the code handling request code 9004 can
                // answer it after permissions are resolved.
                activity.fileChooserCallback = filePathCallback;

                // Android 13 (TIRAMISU) and later use separate image and video media permissions
                // in place of the external-storage pair.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 9004);
                } else {
                    activity.checkPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 9004);
                }
                // Returning true tells WebView the app will answer `filePathCallback` itself,
                // which must happen exactly once.
                return true;
            default:
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

    }
}

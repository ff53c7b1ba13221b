/*
 * Runs on the WebView's thread after JsBridge posts it and shows a URL in one of two ways chosen
 * by mode. Mode 0 opens or reuses the WebDialogFragment held in MainActivity.webDialog; any other
 * value calls MobileKeyBaseActivity.showWebUrl. In mode 0 only http and https URLs are acted on,
 * and other schemes are dropped.
 */
package app.bridge2;

import android.webkit.URLUtil;

import com.torreren.magicapp.activity.MainActivity;

import databinding.WebDialogBinding;
import web.WebDialogFragment;

// [JsBridge] 웹뷰 방식/URL 지연 처리 Runnable
public final class WebViewRunnable implements Runnable {
    public final int mode;
    public final JsBridge bridge;
    public final String url;
    public WebViewRunnable(JsBridge bridge, String url, int mode) {
        this.mode = mode;
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity h = bridge.activity;
                String u = url;
                if (URLUtil.isHttpsUrl(u) || URLUtil.isHttpUrl(u)) {
                    // A new dialog is built when none exists, it has no Dialog yet, or it is
                    // hidden. Otherwise the visible dialog just loads the new URL, so two calls in
                    // a row reuse one dialog.
                    if (h.webDialog == null || h.webDialog.getDialog() == null || !h.webDialog.getDialog().isShowing()) {
                        WebDialogFragment fragment = new WebDialogFragment();
                        h.webDialog = fragment;
                        WebDialogBinding binding = fragment.binding;
                        // binding may be null before the fragment has a view, so URL is set as
                        // well to keep the address either way.
                        if (binding != null) {
                            binding.webView.loadUrl(u);
                        }
                        fragment.URL = u;
                        h.webDialog.dismissListener = new WebViewResponder(h, 1);
                        // The dialog gets its own JsBridge on the same activity under the name
                        // "android", so its pages can call the same bridge methods.
                        h.webDialog.jsInterface = new JsBridge(h);
                        h.webDialog.jsInterfaceName = "android";

                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, at the cost of losing it on restore.
                        h.getSupportFragmentManager().beginTransaction().add(h.webDialog, null).commitAllowingStateLoss();
                    } else {
                        WebDialogFragment fragment = h.webDialog;
                        WebDialogBinding binding = fragment.binding;
                        if (binding != null) {
                            binding.webView.loadUrl(u);
                        }
                        fragment.URL = u;
                    }
                }
                break;
            }
            default:
                MobileKeyBaseActivity.showWebUrl(bridge.activity, url);
                break;
        }
    }
}

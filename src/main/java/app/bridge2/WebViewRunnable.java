package app.bridge2;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.torreren.magicapp.activity.MainActivity;

import binding.WebDialogBinding;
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
                    if (h.webDialog == null || h.webDialog.getDialog() == null || !h.webDialog.getDialog().isShowing()) {
                        WebDialogFragment fragment = new WebDialogFragment();
                        h.webDialog = fragment;
                        WebDialogBinding binding = fragment.binding;
                        if (binding != null) {
                            ((WebView) binding.view).loadUrl(u);
                        }
                        fragment.url = u;
                        h.webDialog.dismissListener = new WebViewResponder(h, 1);
                        h.webDialog.jsInterface = new JsBridge(h);
                        h.webDialog.jsInterfaceName = "android";

                        androidx.fragment.app.N_2 manager = h.g();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
                        transaction.c(0, h.webDialog, null, 1);
                        transaction.e(true);
                    } else {
                        WebDialogFragment fragment = h.webDialog;
                        WebDialogBinding binding = fragment.binding;
                        if (binding != null) {
                            ((WebView) binding.view).loadUrl(u);
                        }
                        fragment.url = u;
                    }
                }
                break;
            }
            default:
                BaseActivity.showWebUrl(bridge.activity, url);
                break;
        }
    }
}

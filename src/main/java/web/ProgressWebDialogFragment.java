/*
 * Shows a web page in a bottom-anchored, full-screen dialog with a close button, a swipe area and
 * a loading bar. The caller sets `url`, `jsInterface`, `jsInterfaceName` and optionally
 * `dismissListener` before the view is created, because `onViewCreated` loads the page with them.
 * `onCreateView` builds the binding and `onViewCreated` configures the WebView. From then on,
 * `AppWebViewClient` and `AppWebChromeClient` in mode 0 drive the shared `binding.progressBar`,
 * `handler` and `progressTimeout`. Dismissal by button, back key or `slideOut` goes through
 * `dismiss`, which then calls `dismissListener.showWebView`.
 */
package web;

import databinding.ProgressWebDialogBinding;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.bridge2.JsBridge;
import app.bridge2.WebViewResponder;

import com.torreren.magicapp.R;

import touch.SwipeTouchListener;

import androidx.viewbinding.ViewBindings;

public class ProgressWebDialogFragment extends DialogFragment {
    public String url;
    public String jsInterfaceName;
    public JsBridge jsInterface;
    public WebViewResponder dismissListener;
    public ProgressWebDialogBinding binding;

    /**
     * Bound to the main looper so the timeout runs on the UI thread that owns the progress bar.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by the chrome client with a 10-second delay. It hides the bar if loading stalls
     * before reaching 100, and it is removed on each progress report.
     */
    public final Runnable progressTimeout = () -> {
        binding.progressBar.setVisibility(View.GONE);
    };

    // 스와이프 관련
    public float lastY;
    public float startY;
    public VelocityTracker tracker;
    /**
     * Built with this fragment at construction time, but only attached to the container in
     * `onViewCreated`.
     */
    public final SwipeTouchListener listener = new SwipeTouchListener(2, this);

    // 웹뷰 세팅 함수
    private void webViewSetting(String url) {
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // With multiple windows off, `onCreateWindow` in the chrome client is not used for this
        // view.
        settings.setSupportMultipleWindows(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setTextZoom(100);
        String appVersion = "1.3.0";

        int appIdx = 72;
        // The user agent is the resource format filled with the default user agent, `appVersion`
        // and `appIdx`, so the site can recognise the app.
        settings.setUserAgentString(getString(R.string.magic_user_agent, settings.getUserAgentString(), appVersion, appIdx));
        // Both clients get mode 0 and this fragment, and they cast it back to reach `binding` and
        // the progress timeout.
        binding.webView.setWebViewClient(new AppWebViewClient(0, this));
        binding.webView.setWebChromeClient(new AppWebChromeClient(0, this));
        binding.webView.addJavascriptInterface(jsInterface, jsInterfaceName);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true);
        // The app cookie is set and flushed before `loadUrl`, so the first request already carries
        // it.
        CookieManager.getInstance().setCookie(".resort-app.example", getString(R.string.app_web_cookie));
        CookieManager.getInstance().flush();

        binding.webView.loadUrl(url);
    }

    public static void slideOut(ProgressWebDialogFragment fragment) {
        // Moves the decor view down by its own height, off the bottom, over 150 ms.
        // `SlideOutDismissListener` handles the end of the animation.
        fragment.getDialog().getWindow().getDecorView().animate().y(fragment.getDialog().getWindow().getDecorView().getHeight()).setDuration(150).setListener(new SlideOutDismissListener(fragment)).start();
    }

    @Override
    public void dismiss() {
        // The listener is called after the dialog is dismissed; a null listener just skips the
        // callback.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.showWebView();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature must be requested before the dialog's content is set, which happens
        // later in the fragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The back key is consumed on both press and release but dismisses only on release, so one
        // press dismisses once.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_web_dialog, container, false);
        // `id` always holds the ID being checked, so the exception names the first missing view.
        // For example, a layout without `progress_bar` reports that ID.
        int id = R.id.imgv_close;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, R.id.imgv_close);
        if (closeButton != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
            if (progressBar != null) {
                id = R.id.rl_container_bar;
                RelativeLayout containerLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_container_bar);
                if (containerLayout != null) {
                    id = R.id.v_handle;
                    // The handle view only has to exist; it is not stored in the binding.
                    if (ViewBindings.findChildViewById(view, R.id.v_handle) != null) {
                        id = R.id.web_view;
                        WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.web_view);
                        if (webView != null) {
                            ConstraintLayout root = (ConstraintLayout) view;
                            binding = new ProgressWebDialogBinding(root, closeButton, progressBar, containerLayout, webView);
                            return root;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, once the dialog window exists, so the window fills the screen
        // instead of wrapping its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        binding.closeButton.setOnClickListener(v -> {
            // 버튼으로 닫는 방식...
            dismiss();
        });

        // The container is made clickable and given the swipe listener, so drags on it reach
        // `SwipeTouchListener`.
        binding.container.setClickable(true);
        binding.container.setOnTouchListener(listener);
        // Relies on `binding` having been created in `onCreateView` and on `url` and the JS
        // interface fields being set by the caller.
        webViewSetting(url);
    }
}

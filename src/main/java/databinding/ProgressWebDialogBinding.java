/*
 * Holds the sub web dialog's root, close button, progress bar, container and WebView exactly as
 * the caller passes them in. The constructor looks nothing up and checks nothing for null, so each
 * field is whatever reference the matching parameter carried.
 */
package databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the sub web dialog's layout. */
public final class ProgressWebDialogBinding {
    public final ConstraintLayout root;
    public final ImageView closeButton;
    public final ProgressBar progressBar;
    public final RelativeLayout container;
    public final WebView webView;

    public ProgressWebDialogBinding(ConstraintLayout root, ImageView closeButton, ProgressBar progressBar,
            RelativeLayout container, WebView webView) {
        this.root = root;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.container = container;
        this.webView = webView;
    }
}

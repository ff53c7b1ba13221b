/*
 * Holds the modal web dialog's root layout, its overlay and its WebView as passed in; nothing is
 * looked up or checked.
 */
package databinding;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the modal web dialog's layout. */
public final class WebDialogBinding {
    public final ConstraintLayout root;
    public final RelativeLayout overlay;
    public final WebView webView;

    public WebDialogBinding(ConstraintLayout root, RelativeLayout overlay, WebView webView) {
        this.root = root;
        this.overlay = overlay;
        this.webView = webView;
    }
}

package binding;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of the modal web dialog's layout. */
public final class WebDialogBinding {
    public final ConstraintLayout root;
    public final RelativeLayout overlay;
    public final WebView webView;
    public final int kind;

    public WebDialogBinding(ConstraintLayout root, RelativeLayout overlay, WebView webView, int kind) {
        this.root = root;
        this.overlay = overlay;
        this.webView = webView;
        this.kind = kind;
    }
}

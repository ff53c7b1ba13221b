/*
 * Looks up the splash and web views of the inflated activity_main layout by id; inflate builds the
 * layout with no parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.torreren.magicapp.R;

/** The views of activity_main: the page's WebView under the splash. */
public final class MainBinding {
    public final View root;
    public final View webView;
    public final View splashContainer;
    public final View splashImage;

    public MainBinding(View root) {
        this.root = root;
        // findViewById returns null for an id absent from the layout, and these fields would then
        // be null.
        webView = root.findViewById(R.id.main_web_view);
        splashContainer = root.findViewById(R.id.main_splash_container);
        splashImage = root.findViewById(R.id.main_splash_image);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return new MainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}

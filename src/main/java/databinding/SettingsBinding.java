/*
 * Holds the settings screen's toolbar, switches and text views as the caller hands them in. The
 * constructor only stores the fifteen references it receives, looks none up and checks none for
 * null, so each field is exactly the view passed in the matching parameter position.
 */
package databinding;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** The views of activity_settings that SettingsActivity uses. */
public final class SettingsBinding {
    public final CoordinatorLayout root;
    public final ImageView backButton;
    public final CoordinatorLayout content;
    /**
     * These are android.widget.Switch views, not AppCompat or Material switches.
     */
    public final Switch adSwitch;
    public final Switch pushSwitch;
    public final Switch shakeSwitch;
    public final TextView titleText;
    public final Toolbar toolbar;
    public final TextView versionText;
    public final TextView dialogButton;
    public final TextView modelText;
    public final TextView infoText;
    public final TextView osVersionText;
    public final TextView resetButton;
    public final TextView notificationButton;

    /**
     * Parameters follow the field order; swapping two arguments of the same type, such as two
     * TextViews, still compiles but binds the wrong view.
     */
    public SettingsBinding(CoordinatorLayout root, ImageView backButton, CoordinatorLayout content, Switch adSwitch,
            Switch pushSwitch, Switch shakeSwitch, TextView titleText, Toolbar toolbar, TextView versionText,
            TextView dialogButton, TextView modelText, TextView infoText, TextView osVersionText,
            TextView resetButton, TextView notificationButton) {
        this.root = root;
        this.backButton = backButton;
        this.content = content;
        this.adSwitch = adSwitch;
        this.pushSwitch = pushSwitch;
        this.shakeSwitch = shakeSwitch;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.versionText = versionText;
        this.dialogButton = dialogButton;
        this.modelText = modelText;
        this.infoText = infoText;
        this.osVersionText = osVersionText;
        this.resetButton = resetButton;
        this.notificationButton = notificationButton;
    }
}

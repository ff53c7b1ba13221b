package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity (an AAR library): a FragmentActivity whose
 * support action bar is the framework's action bar.
 */
public class AppCompatActivity extends FragmentActivity {

    /** The toolbar becomes the action bar; the activity's theme must have none of its own. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}

package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment's FragmentActivity (an AAR library): a framework Activity whose
 * support fragment manager is the framework's fragment manager.
 */
public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}

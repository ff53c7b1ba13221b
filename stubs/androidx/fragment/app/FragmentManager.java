package androidx.fragment.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for androidx.fragment's FragmentManager (an AAR library): hands on to the framework's
 * android.app.FragmentManager of the activity.
 */
public class FragmentManager {
    public final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }
}

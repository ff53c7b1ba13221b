package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for androidx.viewbinding's ViewBindings (an AAR library). */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** The view with the id among the root's children and their descendants (not the root itself). */
    public static View findChildViewById(View rootView, int id) {
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i).findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }
}

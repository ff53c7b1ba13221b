package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment's DialogFragment (an AAR library): the framework's
 * android.app.DialogFragment does the work.
 */
public class DialogFragment extends android.app.DialogFragment {
}

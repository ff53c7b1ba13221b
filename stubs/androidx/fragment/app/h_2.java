package androidx.fragment.app;

/**
 * Stand-in for the androidx fragment base that ReceiverFragment extends (androidx ships only as an AAR): an
 * android.app.Fragment that keeps the two objects it is made with.
 */
public class h_2 extends android.app.Fragment {

    public final Object intentFilter;
    public final Object broadcastReceiver;

    public h_2(Object intentFilter, Object broadcastReceiver) {
        this.intentFilter = intentFilter;
        this.broadcastReceiver = broadcastReceiver;
    }
}

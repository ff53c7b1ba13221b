/*
 * Passes an intent filter and receiver, typed as Object, to h_2's constructor.
 */
package image.loading;

import androidx.fragment.app.h_2;

public final class ReceiverFragment extends h_2 {

    public ReceiverFragment(Object intentFilter, Object broadcastReceiver) {
        super(intentFilter, broadcastReceiver);
    }

}

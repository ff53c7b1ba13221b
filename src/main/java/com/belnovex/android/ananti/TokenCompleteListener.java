package com.belnovex.android.ananti;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hears the push token request of BelnoVexManager.setDevice (kind 16) and registers the device
 * with the token. A failed request hands on no token, which registration reports as 901.
 */
public final class TokenCompleteListener implements OnCompleteListener {
    public final int kind;
    public final NetworkUtility.ObjectListener callback;

    public TokenCompleteListener(int kind, NetworkUtility.ObjectListener callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        String token = task.isSuccessful() && task.getResult() != null ? task.getResult().toString() : "";
        FPDeviceRegistration registration = new FPDeviceRegistration();
        registration.context = BelnoVexManager.context;
        registration.registerDevice(BelnoVexManager.getAppKey(), BelnoVexManager.getAppSecret(), token, callback);
    }
}

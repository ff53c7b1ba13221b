package store;

import android.content.Context;

/** Process-wide values of the lock service that outlive one service instance. */
public final class LocalStore {

    private static LocalStore instance;

    /** The 220-byte key received from an issuing device, until it is verified and stored. */
    public byte[] tempKey;

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }
}

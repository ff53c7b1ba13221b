package com.google.firebase;

/**
 * Stand-in for FirebaseApp (an AAR library): the one default app that Firebase services belong
 * to. No Firebase project configuration is read on this machine.
 */
public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }
}

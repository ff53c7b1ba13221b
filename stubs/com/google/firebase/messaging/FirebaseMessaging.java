package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Messaging's client (an AAR library): there is no Firebase on this
 * machine, so each app instance hands out a token of its own, made once and kept while it runs.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** Runs the token work off the caller's thread. */
    public final Executor initExecutor = Executors.newSingleThreadExecutor();
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The registration token (blocking in the library). */
    public String blockingGetToken() {
        return token;
    }
}

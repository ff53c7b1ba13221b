package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for Glide (an AAR library): loads an image from its URL on a background thread and
 * hands the decoded bitmap to the target on the main thread.
 */
public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context == null) throw new NullPointerException("You cannot start a load on a null Context");
        return new RequestManager(context);
    }
}

package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide's RequestManager: starts requests for one context. */
public final class RequestManager {
    public final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder asBitmap() {
        return new RequestBuilder();
    }
}

package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** Stand-in for Glide's CustomTarget: what a load delivers its resource to. */
public abstract class CustomTarget<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    public abstract void onLoadCleared(Drawable placeholder);

    public void onLoadFailed(Drawable errorDrawable) {
    }
}

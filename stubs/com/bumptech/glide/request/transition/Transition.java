package com.bumptech.glide.request.transition;

/** Stand-in for Glide's Transition: how a resource is shown (none here). */
public interface Transition<R> {
}

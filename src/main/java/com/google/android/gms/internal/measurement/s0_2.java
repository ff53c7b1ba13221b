package com.google.android.gms.internal.measurement;

/** The builder of a lite message, made from its default instance. */
public final class s0_2 {

    public final i2 defaultInstance;

    s0_2(i2 defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}

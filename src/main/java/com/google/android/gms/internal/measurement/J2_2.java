package com.google.android.gms.internal.measurement;

/** A lite message's field layout: its default instance, the info string and the field objects. */
public final class J2_2 {

    public final i2 defaultInstance;
    public final String info;
    public final Object[] objects;

    J2_2(i2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}

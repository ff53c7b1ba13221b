package com.google.android.gms.internal.measurement;

/** A helper of the lock service that the shrunk build merged into this package. */
public final class f2 {

    /** The room type code of an advertisement, as the filters compare it (2, 250, 255, ...). */
    public static int k(int roomType) {
        return roomType;
    }
}

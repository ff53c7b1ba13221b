package com.google.android.gms.internal.measurement;

/** The element type of l1's repeated field, named in its field layout. */
public final class d1_2 {
}

package com.google.android.gms.internal.measurement;

/** The verifier of l1's enum field, named in its field layout. */
final class t0_2 {

    static final t0_2 k = new t0_2();

    private t0_2() {}
}

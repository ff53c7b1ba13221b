/*
 * A final message type with a single default instance, built in the static block and registered
 * through i2.m, whose o(int) answers numbered requests about it.
 */
package com.google.android.gms.internal.measurement;

public final class l1 extends i2 {
    private static final l1 zzf;
    private int zzb;
    private o2_2 zze = I2_2.n;
    private int zzd = 1;

    static {
        l1 instance = new l1();
        zzf = instance;
        i2.m(l1.class, instance);
    }

    @Override
    public final Object o(int i) {
        // The argument is shifted down by one: o(1) returns the boxed byte 1, o(3) a J2_2 over the
        // default instance and a fixed field table, o(4) a new l1, o(5) an s0_2 over the default,
        // o(6) the default itself; o(2) and any other value throw a NullPointerException.
        int op = i - 1;
        byte b = 1;
        if (op != 0) {
            if (op != 2) {
                if (op != 3) {
                    if (op != 4) {
                        if (op == 5) {
                            return zzf;
                        }
                        throw null;
                    }
                    return new s0_2(zzf);
                }
                return new l1();
            }
            return new J2_2(zzf, "", new Object[]{"", "", t0_2.k, "", d1_2.class});
        }
        return b;
    }

}

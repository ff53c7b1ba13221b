package com.google.android.gms.internal.measurement;

import java.util.List;

/** A repeated field of a lite message. */
public interface o2_2<E> extends List<E> {
}

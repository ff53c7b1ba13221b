package com.google.android.gms.internal.measurement;

import java.util.AbstractList;

/** The empty repeated field that messages start with. */
final class I2_2<E> extends AbstractList<E> implements o2_2<E> {

    static final I2_2 n = new I2_2();

    @Override
    public E get(int index) {
        throw new IndexOutOfBoundsException(String.valueOf(index));
    }

    @Override
    public int size() {
        return 0;
    }
}

/*
 * Pins what l1's o method returns for each operation code when reached through the default
 * instance registered for l1.class. Code 1 gives the byte 1. Code 3 gives a J2_2 holding the
 * default instance and a fixed objects array, and code 4 gives a new l1. Code 5 gives an s0_2
 * holding the default, and code 6 gives the default itself. Codes 0, 2 and 7 throw
 * NullPointerException.
 */
package com.google.android.gms.internal.measurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class l1Test {

    @Test
    public void answersEachOperationFromTheRegisteredDefault() {
        i2 defaultInstance = i2.defaultInstance(l1.class);
        assertTrue(defaultInstance instanceof l1);
        assertEquals((byte) 1, defaultInstance.o(1));

        J2_2 info = (J2_2) defaultInstance.o(3);
        assertSame(defaultInstance, info.defaultInstance);
        // The objects array is compared element by element, so its order is fixed.
        assertArrayEquals(new Object[]{"", "", t0_2.k, "", d1_2.class}, info.objects);

        Object created = defaultInstance.o(4);
        assertTrue(created instanceof l1);
        assertNotSame(defaultInstance, created);

        assertSame(defaultInstance, ((s0_2) defaultInstance.o(5)).defaultInstance);
        // Code 6 called on the newly created instance still returns the registered default, not
        // that instance.
        assertSame(defaultInstance, ((l1) created).o(6));
    }

    @Test
    public void otherOperationsThrow() {
        l1 message = new l1();
        // These codes are tried on an l1 built directly with new, not on the registered default.
        for (int op : new int[]{0, 2, 7}) {
            assertThrows(NullPointerException.class, () -> message.o(op));
        }
    }
}

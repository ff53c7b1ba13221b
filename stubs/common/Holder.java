package common;

/**
 * Stand-in for zxing-android-embedded's barcode callback (an AAR library), which holds its scan
 * session as value.
 */
public final class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }
}

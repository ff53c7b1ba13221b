package com.journeyapps.barcodescanner;

/** Stand-in for zxing-android-embedded's RawImageData (an AAR library): a camera image's bytes and size. */
public final class RawImageData {
    public final byte[] data;
    public final int width;
    public final int height;

    public RawImageData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}

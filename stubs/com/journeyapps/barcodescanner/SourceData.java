package com.journeyapps.barcodescanner;

/**
 * Stand-in for zxing-android-embedded's SourceData (an AAR library), a camera frame: the image,
 * its android.graphics.ImageFormat and the rotation that shows it upright.
 */
public final class SourceData {
    public final RawImageData data;
    public final int imageFormat;
    public final int rotation;

    public SourceData(RawImageData data, int imageFormat, int rotation) {
        this.data = data;
        this.imageFormat = imageFormat;
        this.rotation = rotation;
    }
}

package scanner;

import camera.ImageData;

/**
 * Stand-in for zxing-android-embedded's camera frame (an AAR library): the image, its
 * android.graphics.ImageFormat and the rotation that shows it upright.
 */
public final class Frame {
    public final ImageData data;
    public final int imageFormat;
    public final int rotation;

    public Frame(ImageData data, int imageFormat, int rotation) {
        this.data = data;
        this.imageFormat = imageFormat;
        this.rotation = rotation;
    }
}

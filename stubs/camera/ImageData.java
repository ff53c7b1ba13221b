package camera;

/** Stand-in for zxing-android-embedded's raw camera image (an AAR library): bytes and size. */
public final class ImageData {
    public final byte[] bytes;
    public final int width;
    public final int height;

    public ImageData(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }
}

package scanner;

import com.google.zxing.Result;

/** Stand-in for zxing-android-embedded's barcode result (an AAR library): a decode and its frame. */
public final class Capture {
    public final Frame frame;
    public final Result result;

    public Capture(Frame frame, Result result) {
        this.frame = frame;
        this.result = result;
    }
}

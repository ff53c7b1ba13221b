package scanner;

import android.app.Activity;

/**
 * Stand-in for zxing-android-embedded's capture manager (an AAR library): the scanning activity,
 * whether a scan's image is saved with its result, and finishing the activity.
 */
public final class ScanSession {
    public final Activity activity;
    public final boolean saveImage;

    public ScanSession(Activity activity, boolean saveImage) {
        this.activity = activity;
        this.saveImage = saveImage;
    }

    public void finish() {
        activity.finish();
    }
}

package com.journeyapps.barcodescanner;

import android.app.Activity;

/**
 * Stand-in for zxing-android-embedded's CaptureManager (an AAR library): the scanning activity,
 * whether a scan's image is saved with its result, and finishing the activity.
 */
public final class CaptureManager {
    public final Activity activity;
    public final boolean returnBarcodeImagePath;

    public CaptureManager(Activity activity, boolean returnBarcodeImagePath) {
        this.activity = activity;
        this.returnBarcodeImagePath = returnBarcodeImagePath;
    }

    public void finish() {
        activity.finish();
    }
}

package com.journeyapps.barcodescanner;

import android.app.Activity;

import app.bridge.TaskRunner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import common.Holder;

/**
 * Stand-in for zxing-android-embedded's CaptureActivity (an AAR library), the QR and barcode
 * scanner screen that MobileKeyCaptureActivity extends. It has no camera: it decodes the frames it
 * is given (onFrame) with zxing core and returns the first code found as the capture manager does
 * (TaskRunner kind 16). The intent's "BARCODE_IMAGE_ENABLED" saves the frame with the result.
 */
public class CaptureActivity extends Activity {

    /** A camera frame (YUV, luminance first): a code in it goes to onScanned, else it is dropped. */
    public void onFrame(SourceData frame) {
        RawImageData image = frame.data;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            onScanned(new BarcodeResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))), frame));
        } catch (NotFoundException e) {
            // No code in this frame: the next one is tried.
        }
    }

    /** A code was read: it is returned to the caller and the screen closes. */
    protected void onScanned(BarcodeResult capture) {
        CaptureManager session = new CaptureManager(this, getIntent().getBooleanExtra("BARCODE_IMAGE_ENABLED", false));
        new TaskRunner(new Holder(session), 16, capture).run();
    }
}

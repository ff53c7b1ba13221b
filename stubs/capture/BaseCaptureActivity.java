package capture;

import android.app.Activity;

/**
 * Stand-in for zxing-android-embedded's CaptureActivity (an AAR library), the QR and barcode
 * scanner screen that MobileKeyCaptureActivity extends.
 */
public class BaseCaptureActivity extends Activity {
}

package com.torreren.magicapp.activity;

import android.app.AlertDialog;

import app.bridge2.KeyCaptureDialogClickListener;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.torreren.magicapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans the QR code that holds a mobile key (a key that another phone copied, REQ_MOBILE_KEY_COPY)
 * and returns it. A code that is not a usable key shows why; its dialog's button lets scanning go on.
 */
public class MobileKeyCaptureActivity extends CaptureActivity {
    /** A scanned code is being handled (its dialog is open): further codes are not read. */
    public boolean scanning;

    private static final int[] MESSAGES = { R.string.key_capture_not_key, R.string.key_capture_expired, R.string.key_capture_stay_over };

    @Override
    protected void onScanned(BarcodeResult capture) {
        if (scanning) return;
        scanning = true;
        int mode;
        try {
            JSONObject key = new JSONObject(capture.getText());
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            if (!key.has("keyId")) mode = 0;
            else if (key.optLong("expire") < System.currentTimeMillis()) mode = 1;
            else if (key.optString("checkout").compareTo(today) < 0) mode = 2;
            else {
                super.onScanned(capture);
                return;
            }
        } catch (JSONException e) {
            mode = 0;
        }
        new AlertDialog.Builder(this).setMessage(MESSAGES[mode]).setCancelable(false)
                .setPositiveButton(R.string.dialog_positive_btn, new KeyCaptureDialogClickListener(this, mode)).show();
    }
}

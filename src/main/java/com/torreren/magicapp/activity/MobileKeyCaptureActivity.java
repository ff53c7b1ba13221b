package com.torreren.magicapp.activity;

import capture.BaseCaptureActivity;

/** Scans the QR code that holds a mobile key. */
public class MobileKeyCaptureActivity extends BaseCaptureActivity {
    public boolean scanning;
}

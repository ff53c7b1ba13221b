package com.journeyapps.barcodescanner;

import com.google.zxing.Result;

/** Stand-in for zxing-android-embedded's BarcodeResult (an AAR library): a decode and its frame. */
public final class BarcodeResult {
    private final Result mResult;
    public final SourceData sourceData;

    public BarcodeResult(Result result, SourceData sourceData) {
        this.mResult = result;
        this.sourceData = sourceData;
    }

    public Result getResult() {
        return mResult;
    }

    public String getText() {
        return mResult.getText();
    }
}

/*
 * Declares a single callback that reports a failed segment attribution with a message.
 */
package com.belnovex.android.ananti.interfaces;

public interface OnSegmentAttributionListener {
    void onFailed(String msg);
}

/*
 * Callback handed to a WebView script evaluation, holding the activity it was created for.
 */
package app.bridge2;

import android.webkit.ValueCallback;

public final class JsValueCallback
    implements ValueCallback
{

    public final MobileKeyBaseActivity activity;

    // The evaluated script's result is ignored.
    @Override
    public final void onReceiveValue(Object obj)
    {
        // The cast throws ClassCastException if the value is not a String.
        String value = (String) obj;
    }

    public JsValueCallback(MobileKeyBaseActivity activity)
    {
        this.activity = activity;
    }
}

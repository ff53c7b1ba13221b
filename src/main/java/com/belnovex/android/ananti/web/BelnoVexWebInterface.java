/*
 * Bridges a WebView page and native code in both directions. A page calls postMessage, which hands
 * the JSON text to a TaskRunner on the view's thread. Native results come back through
 * callJavascript, which evaluates a named page function with the JSON as its single string
 * argument. The listener classes in this package hold a reference to this object and a script
 * name, and they route their callbacks through callJavascript.
 */
package com.belnovex.android.ananti.web;

import app.bridge.TaskRunner;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public final class BelnoVexWebInterface {

    /**
     * Fixed name string for this bridge, exposed publicly so callers read one shared value.
     */
    public static final String NAME = "FingerHandler";
    /**
     * Single shared instance of the empty Companion holder.
     */
    public static final Companion Companion = new Companion();

    public final Context context;
    public final WebView webView;

    public BelnoVexWebInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Uses the stored webView and ignores the webView argument. For script "cb" and {"a":1}, it
     * evaluates cb("{\"a\":1}"). A null json becomes the text "null", so the page receives the
     * string "null", not a JavaScript null. The evaluation result is discarded.
     */
    public final void callJavascript(WebView webView, String script, JSONObject json) {
        WebView webView1 = this.webView;
        // the JSON text is passed as a properly escaped JavaScript string literal
        if (webView1 != null) webView1.evaluateJavascript(script + "(" + JSONObject.quote(String.valueOf(json)) + ")", null);
    }

    public final Context getContext() {
        return context;
    }

    public final WebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public final void postMessage(String json) {
        WebView webView1 = webView;
        if (webView1 != null) {
            webView1.post(new TaskRunner(json, 18, this));
        }
    }

    /**
     * Empty holder with a private constructor, reachable only through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

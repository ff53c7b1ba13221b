/*
 * Bridges page script in a WebView and native code: postMessage, exposed to JavaScript, hands the
 * received JSON text to a TaskRunner on the WebView's thread, and callJavascript sends JSON back
 * by evaluating a call to a named script function.
 */
package com.belnovex.android.web;

import app.bridge.TaskRunner;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public final class BelnoVexWebInterface {

    public final Context context;

    public final WebView webView;

    public BelnoVexWebInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Calls go to the WebView stored by the constructor; for script "cb" and json {"a":1} it
     * evaluates cb("{\"a\":1}"), so the page function receives a string to parse, and any result
     * is dropped.
     */
    public final void callJavascript(WebView webView, String script, JSONObject json) {
        if (this.webView != null) {
            // The JSON text is passed as an escaped JavaScript string literal
            this.webView.evaluateJavascript(script + "(" + JSONObject.quote(String.valueOf(json)) + ")", null);
        }
    }

    public final Context getContext() {
        return context;
    }

    public final WebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public final void postMessage(String json) {
        if (webView != null) {
            // JavaScript-interface calls arrive on a background thread, so the work is posted to
            // the WebView's thread together with the raw text.
            webView.post(new TaskRunner(json, 19, BelnoVexWebInterface.this));
        }
    }

    public static final String NAME = "FingerHandler";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

    }

}

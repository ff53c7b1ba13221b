/*
 * Sends a network response into the page by calling the given script function through the web
 * interface. The status code and error text are not forwarded.
 */
package com.belnovex.android.ananti.web;

import android.webkit.WebView;

import com.belnovex.android.ananti.NetworkUtility;

import org.json.JSONObject;

public final class GetDeviceInfoListener implements NetworkUtility.ObjectListener {
    public final BelnoVexWebInterface webInterface;
    public final String script;

    public GetDeviceInfoListener(BelnoVexWebInterface webInterface, String script) {
        this.webInterface = webInterface;
        this.script = script;
    }


    @Override
    public void onComplete(String statusCode, String error, JSONObject obj) {
        WebView webView1 = webInterface.getWebView();
        // Passes only the response object, and skips the call when the interface has no view.
        if (webView1 != null) webInterface.callJavascript(webView1, script, obj);
    }

    @Override
    public void onError(String statusCode, String error) {
        WebView webView1 = webInterface.getWebView();
        if (webView1 != null) webInterface.callJavascript(webView1, script, null);
    }
}

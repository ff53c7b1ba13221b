/*
 * Forwards campaign outcomes to one page script function through the web interface. Click, close
 * and not-today all call the same function with their result object. The page can therefore tell
 * these outcomes apart only from the contents of that object.
 */
package com.belnovex.android.ananti.web;

import android.webkit.WebView;

import com.belnovex.android.ananti.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public final class ShowInAppPushTargetListener implements OnCampaignClickListener {
    public final BelnoVexWebInterface webInterface;
    public final String script;

    public ShowInAppPushTargetListener(BelnoVexWebInterface webInterface, String script) {
        this.webInterface = webInterface;
        this.script = script;
    }


    @Override
    public void onClick(JSONObject result) {
        WebView webView1 = webInterface.getWebView();
        // Sends the result unchanged, and does nothing if the interface has no view.
        if (webView1 != null) webInterface.callJavascript(webView1, script, result);
    }

    @Override
    public void onClose(JSONObject result) {
        WebView webView1 = webInterface.getWebView();
        if (webView1 != null) webInterface.callJavascript(webView1, script, result);
    }

    @Override
    public void onNotToday(JSONObject result) {
        WebView webView1 = webInterface.getWebView();
        if (webView1 != null) webInterface.callJavascript(webView1, script, result);
    }

    @Override
    public void onFailed(String statusCode, String error) {

    }

}

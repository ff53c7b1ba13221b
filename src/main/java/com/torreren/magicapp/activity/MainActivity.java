package com.torreren.magicapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge2.AdvertisePushSyncListener;
import app.bridge2.FileDownloadListener;
import app.bridge2.GpsMapCallback;
import app.bridge2.JsBridge;
import app.bridge2.MainAltNetworkListener;
import app.bridge2.MainNetworkListener;
import app.bridge2.MobileKeyBaseActivity;
import app.bridge2.SplashRunnable;
import app.bridge2.UpdateCheckListener;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.web.BelnoVexWebInterface;
import com.torreren.magicapp.R;

import core.AppServices;

import databinding.MainBinding;

import settings.AppSettings;

import web.AppWebChromeClient;
import web.AppWebViewClient;

/**
 * The launcher: the splash over the page's WebView. The page talks to the app through JsBridge
 * ("android") and to the push SDK through its web interface ("FingerHandler").
 */
public class MainActivity extends MobileKeyBaseActivity {
    public static int currentState;

    public MainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        AppServices services = AppServices.getInstance(this);
        serialKeyHolder = getString(R.string.ble_serial);

        webView = (WebView) binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(getString(R.string.magic_user_agent, settings.getUserAgentString(), "1.3.0", 72));
        webView.setWebViewClient(new AppWebViewClient(1, this));
        webView.setWebChromeClient(new AppWebChromeClient(1, this));
        webView.setDownloadListener(new FileDownloadListener(this));
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.addJavascriptInterface(new BelnoVexWebInterface(this, webView), BelnoVexWebInterface.NAME);
        webView.loadUrl(AppServices.server);

        // Push: the EJ manager (pointed at the ananti one) and the ananti manager.
        BelnoVexManager.getInstance(this).setDevice(new MainNetworkListener(this));
        com.belnovex.android.ananti.BelnoVexManager.getInstance(this).setDevice(new MainAltNetworkListener(this));
        // Once: the EJ device's ad-push choice and identity go to the ananti manager.
        AppSettings.getInstance(this);
        if (!AppSettings.preferences.getBoolean("sync_ej_push_data", false)) {
            BelnoVexManager.getInstance(this).getDeviceInfo(new AdvertisePushSyncListener(this));
        }
        BelnoVexManager.getInstance(this).getAppReport(new UpdateCheckListener(this));
        services.component.service().fetchGpsMaps().enqueue(new GpsMapCallback(this));

        webView.post(new SplashRunnable(this, 0));
    }

    /** The splash is over: the page is shown. */
    public void onAnimationFinished() {
        scheduleLaunch();
    }

    /** Shows the page after the current frame (the splash is skipped or over). */
    public void scheduleLaunch() {
        webView.post(new SplashRunnable(this, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the push list (JsBridge.showPushList/showEJPushList): the page is told the
        // counts of unopened pushes again, as when it asks (requestPushCount).
        if (requestCode == 9104) new JsBridge(this).requestPushCount();
    }
}

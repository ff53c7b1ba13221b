/*
 * Handles page loading for the web views, choosing behaviour by `mode` and casting `host` to the
 * owner for that mode. Mode 0 belongs to `ProgressWebDialogFragment`, and on page finish it only
 * hides that fragment's progress bar. Any non-zero mode treats the host as `MainActivity` on page
 * finish. It reads the site's cookies, stores two flags in `AppSettings`, and flushes the cookie
 * store. For navigation, mode 1 intercepts mail, phone, app-intent, market and specially tagged
 * links before WebView loads them. Every other mode uses the default loading behaviour.
 */
package web;

import settings.AppSettings;

import app.bridge2.DismissClickListener;
import app.bridge2.MarketLinkListener;
import app.bridge2.MobileKeyBaseActivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torreren.magicapp.R;
import com.torreren.magicapp.activity.MainActivity;

import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.util.List;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Selects the branch in each override; unlike the navigation handler, the page-finish handler
     * treats every non-zero value like 1.
     */
    public final int mode;

    public final Object host;

    public AppWebViewClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Mode 0 only hides the bar; the 10-second timeout in the chrome client covers loads that
        // never reach this callback.
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                ((ProgressWebDialogFragment) host).binding.progressBar.setVisibility(View.GONE);
                break;
            default:
                super.onPageFinished(view, url);
                MainActivity activity = (MainActivity) host;
                // `getCookie` returns null when no cookie is stored for the host, which is turned
                // into an empty array so the loop does nothing.
                String cookies = CookieManager.getInstance().getCookie("resort-app.example");
                String[] cookieArray = cookies == null ? new String[0] : cookies.split(";");

                for (String cookie : cookieArray) {
                    try {
                        // Each `;`-separated piece is parsed as its own cookie header. A malformed
                        // piece throws `IllegalArgumentException`, which is caught per iteration
                        // so the remaining pieces are still checked.
                        List<HttpCookie> rawCookie = HttpCookie.parse(cookie);
                        // Only the `cmdcod` cookie matters: value `M` stores true, and any other
                        // value, such as `cmdcod=X`, stores false. If the cookie is absent, the
                        // stored flag keeps its earlier value.
                        if ("cmdcod".equals(rawCookie.get(0).getName())) {
                            if ("M".equals(rawCookie.get(0).getValue())) {
                                AppSettings.getInstance(activity).put(true, "is_pre_sale_member");
                            } else {
                                AppSettings.getInstance(activity).put(false, "is_pre_sale_member");
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // The flag is rewritten on every finished page: false for URLs containing the
                // gallery host, true for all others.
                if (url.contains("gallery.resort-app.example")) {
                    AppSettings.getInstance(activity).put(false, "ananti_is_main");
                } else {
                    AppSettings.getInstance(activity).put(true, "ananti_is_main");
                }

                // Flushing writes the in-memory cookie store to persistent storage so the values
                // survive the process.
                CookieManager.getInstance().flush();
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true below means the app took the URL and WebView will not load it. False lets
        // WebView load it in place.
        switch (mode) {
            case 0:
                return super.shouldOverrideUrlLoading(view, request);
            case 1:
                MainActivity activity = (MainActivity) host;
                String url = request.getUrl().toString();
                Uri buildUrl = Uri.parse(url);

                // The checks run in a fixed order: mailto, tel, the two `AppHandle` markers, then
                // non-HTTP schemes. The first match wins, so for example a mailto link carrying
                // `AppHandle=inbrowser` goes to the mail app.
                if (request.getUrl().getScheme().equals("mailto")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, buildUrl);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The link is consumed even when no app can take it, so WebView never tries to
                    // load a mailto URL itself.
                    return true;
                }

                if (request.getUrl().getScheme().equals("tel")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, buildUrl);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // A page can force a link out to an external browser by putting this marker
                // anywhere in the URL.
                if (url.contains("AppHandle=newbrowser")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // This marker routes the URL to `MobileKeyBaseActivity.showWebUrl` instead of the
                // main web view.
                if (url.contains("AppHandle=inbrowser")) {
                    MobileKeyBaseActivity.showWebUrl(activity, url);
                    return true;
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    if (url.startsWith("intent")) {
                        // While the activity is finishing, an intent URL skips launching and falls
                        // through to the market check, then returns false.
                        if (!activity.isFinishing()) {

                            try {
                                Bundle bundle = new Bundle();
                                // `URI_INTENT_SCHEME` parses the full `intent:` syntax, including
                                // package, action and extras, into an `Intent`.
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                // a web page may name the target app, but not a specific component
                                intent.setComponent(null);
                                // Clearing the selector as well stops a selector intent from
                                // choosing the component that was just cleared.
                                intent.setSelector(null);
                                bundle.putString("Scheme", intent.getScheme());
                                bundle.putString("Package", intent.getPackage());
                                activity.startActivity(intent);
                                return true;
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                return true;
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                                // When the named app is missing, the user is asked whether to go
                                // to the market. `MarketLinkListener` receives the original intent
                                // URL and this client.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                String msg = activity.getString(R.string.app_market);
                                builder.setMessage(msg);
                                builder.setPositiveButton(activity.getString(R.string.Launcher_popupActivity), new MarketLinkListener(this, url));
                                builder.setNegativeButton(activity.getString(R.string.Lock_popupCancel), new DismissClickListener());
                                builder.show();
                                return true;
                            }
                        }
                    }
                    // Reached for non-HTTP URLs that are not intents, and for intent URLs while
                    // the activity is finishing.
                    if (url.startsWith("market://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Any other custom scheme is left to WebView.
                    return false;
                } else {
                    return false;
                }
            default:
                return super.shouldOverrideUrlLoading(view, request);
        }

    }
}

/*
 * Dialog click handler that parses the stored intent-scheme URI, takes only its package name, and
 * starts a view intent for that package's market details page from the activity held by the web
 * view client. A malformed URI or no app able to open the market link is only printed, and the
 * dialog's arguments are not used.
 */
package app.bridge2;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torreren.magicapp.activity.MainActivity;

import java.net.URISyntaxException;

import web.AppWebViewClient;

/**
 * Opens the store page of the package named in an intent URI.
 */
public final class MarketLinkListener implements DialogInterface.OnClickListener {

    public final AppWebViewClient host;
    public final String url;

    public MarketLinkListener(AppWebViewClient host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String packageName = intent.getPackage();
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse("market://details?id=" + packageName));
            ((MainActivity) host.host).startActivity(viewIntent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

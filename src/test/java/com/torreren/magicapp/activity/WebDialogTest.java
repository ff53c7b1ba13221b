/*
 * Exercises the main page's web dialogs, how its web view client sorts links, its page-finished
 * bookkeeping and its file downloads, all on a main screen started through the main screen test's
 * setup. Tests call the page's bridge, found under the name android, and the shadow web views'
 * clients directly, then run the main looper so posted work and timed animations complete. Answers
 * to the page are read as the last script evaluated on the main web view, so the helper that
 * checks a closed sub dialog clears that record after each close. Downloads are followed from the
 * download listener through the download manager's completion broadcast to the viewer intent and
 * the file provider.
 */
package com.torreren.magicapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.bridge2.JsBridge;

import com.torreren.magicapp.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import web.ProgressWebDialogFragment;
import web.WebDialogFragment;

/** The page's web dialogs, the main page's link rules and its downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    final MainActivityTest main = new MainActivityTest();
    MainActivity activity;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        main.setUp();
        // Granted before the main screen starts, so its start already finds notifications allowed.
        shadowOf((android.app.Application) main.context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.start();
        activity = main.activity;
        // The same bridge object the page calls; calling it acts as the page's script would.
        bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    /**
     * Moves the main looper's clock on by the given time and runs what falls due; 0 runs only
     * tasks already due, while longer spans let timed animations and timeouts finish.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The script that answered the page last. */
    String answer() {
        // Tests also pass it as the assertion message, so a failure prints the script actually
        // sent.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** Drawn, the dialog's drag handle is a small grey bar with the sheet around it. */
    void assertHandleIsASmallBar(Dialog dialog) {
        View screen = dialog.getWindow().getDecorView();
        // Real pixels need the native graphics mode that the tests calling this helper declare.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        Rect handle = new Rect();
        // The handle's global rect is in window coordinates, the same frame as the decor view's
        // bitmap.
        screen.findViewById(R.id.v_handle).getGlobalVisibleRect(handle);
        // The centre pixel must be the bar colour while the points two pixels left of it and two
        // below it are sheet colour, so the bar ends within that margin.
        assertEquals(activity.getColor(R.color.fp_aaaaaa), bitmap.getPixel(handle.centerX(), handle.centerY()));
        assertEquals(activity.getColor(R.color.web_dialog_sheet), bitmap.getPixel(handle.left - 2, handle.centerY()));
        assertEquals(activity.getColor(R.color.web_dialog_sheet), bitmap.getPixel(handle.centerX(), handle.bottom + 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modalDialogLoadsHttpUrlsWithTheBridgeAndATapSlidesItOutWithItsAnswer() {
        // A non-http URL is refused: no dialog is created.
        bridge.showModalWebView("mailto:a@resort-app.example");
        idle(0);
        assertNull(activity.webDialog);

        bridge.showModalWebView("https://resort-app.example/modal");
        idle(0);
        WebDialogFragment dialog = activity.webDialog;
        assertTrue(dialog.getDialog().isShowing());
        ShadowWebView web = shadowOf(dialog.binding.webView);
        assertEquals("https://resort-app.example/modal", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("android") instanceof JsBridge);
        // The dialog's user agent ends in the app name with version 1.3.0 and build 72, the build
        // the settings tests treat as current.
        assertTrue(dialog.binding.webView.getSettings().getUserAgentString().endsWith(" MagicApp/1.3.0 (72)"));
        assertHandleIsASmallBar(dialog.getDialog());
        // Asked again while it shows, the same dialog loads the new page.
        bridge.showModalWebView("https://resort-app.example/other");
        idle(0);
        assertSame(dialog, activity.webDialog);
        assertEquals("https://resort-app.example/other", web.getLastLoadedUrl());

        // The overlay tap starts the slide-out; 200 ms lets it end, after which the fragment holds
        // no dialog and the page has its answer.
        dialog.binding.overlay.performClick();
        idle(200);
        assertNull(dialog.getDialog());
        assertTrue(answer(), answer().contains("\"RESP_SHOW_MODAL_WEBVIEW\""));
    }

    /**
     * Opens a sub dialog through the bridge and checks that it shows and loaded the URL as given.
     */
    ProgressWebDialogFragment openSub(String url) {
        bridge.showSubWebView(url);
        idle(0);
        ProgressWebDialogFragment dialog = activity.subWebDialog;
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(url, shadowOf(dialog.binding.webView).getLastLoadedUrl());
        return dialog;
    }

    /**
     * A closed sub dialog has released its window and answered the page with the sub webview
     * response.
     */
    void assertClosedWithAnswer(ProgressWebDialogFragment dialog) {
        assertNull(dialog.getDialog());
        assertTrue(answer(), answer().contains("\"RESP_SHOW_SUB_WEBVIEW\""));
        activity.webView.evaluateJavascript("", null); // the next close must answer again
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subDialogShowsProgressWhileLoadingAndClosesFromThePageTheButtonTheBackKeyOrASwipe() {
        ProgressWebDialogFragment dialog = openSub("https://resort-app.example/sub");
        assertHandleIsASmallBar(dialog.getDialog());
        View progress = dialog.binding.progressBar;
        ShadowWebView web = shadowOf(dialog.binding.webView);
        assertTrue(web.getJavascriptInterface("android") instanceof JsBridge);
        // Progress below 100 shows the bar.
        web.getWebChromeClient().onProgressChanged(dialog.binding.webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Even with no further progress, the bar is hidden after 10 seconds of looper time.
        idle(10000);
        assertEquals(View.GONE, progress.getVisibility());
        // Later progress does not bring it back: it stays hidden at 60, after the page finishes
        // and at 100.
        web.getWebChromeClient().onProgressChanged(dialog.binding.webView, 60);
        web.getWebViewClient().onPageFinished(dialog.binding.webView, "https://resort-app.example/sub");
        assertEquals(View.GONE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(dialog.binding.webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // First close path: the page asks through the bridge.
        bridge.closeSubWebView();
        idle(0);
        assertClosedWithAnswer(dialog);

        dialog = openSub("https://resort-app.example/button");
        // Second close path: the dialog's own close button.
        dialog.binding.closeButton.performClick();
        idle(0);
        assertClosedWithAnswer(dialog);

        // A back press closes it once, on the key's release; other keys go to the page.
        dialog = openSub("https://resort-app.example/back");
        Dialog window = dialog.getDialog();
        // False here means the dialog did not consume the key.
        assertFalse(window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        // The key-down alone leaves the dialog open.
        assertTrue(window.isShowing());
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertClosedWithAnswer(dialog);

        // A short drag goes back; a long one slides the dialog out.
        dialog = openSub("https://resort-app.example/swipe");
        // Here short means 30 pixels and long means 400, each given 300 ms to settle.
        drag(dialog.binding.container, 30);
        idle(300);
        assertTrue(dialog.getDialog().isShowing());
        drag(dialog.binding.container, 400);
        idle(300);
        assertClosedWithAnswer(dialog);
    }

    /**
     * One touch gesture: down at (50, 10), a move half a second later to 10 plus by, and the
     * release after a full second at that point; every event shares the down time as its gesture
     * start.
     */
    static void drag(View view, float by) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 10 + by, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 10 + by, 0));
    }

    static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture, no redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * True means the main web view's client handled the URL itself instead of letting the web view
     * load it.
     */
    boolean override(String url) {
        WebView web = activity.webView;
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url));
    }

    /** The intent that the main page's link starts instead of loading. */
    Intent follow(String url) {
        // The URL doubles as the failure message.
        assertTrue(url, override(url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachLinkRuleAndTheInAppBrowserGiveTheirIntent() {
        assertEquals(Intent.ACTION_SENDTO, follow("mailto:desk@resort-app.example").getAction());
        Intent dial = follow("tel:0215550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0215550100", dial.getDataString());
        Intent browser = follow("https://resort-app.example/map?AppHandle=newbrowser");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://resort-app.example/map?AppHandle=newbrowser", browser.getDataString());
        assertEquals(Intent.ACTION_VIEW, follow("market://details?id=com.example.taxi").getAction());
        Intent app = follow("intent://ride#Intent;scheme=taxi;package=com.example.taxi;component=com.example.taxi/.Secret;end");
        assertEquals("taxi://ride", app.getDataString());
        assertEquals("com.example.taxi", app.getPackage());
        assertNull(app.getComponent());
        // Ordinary pages and about:blank load in place and start nothing.
        assertFalse(override("https://resort-app.example/page"));
        assertFalse(override("about:blank"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // AppHandle=inbrowser keeps the link in the app: the URL opens in the sub web dialog.
        assertTrue(override("https://resort-app.example/spa?AppHandle=inbrowser"));
        idle(0);
        assertEquals("https://resort-app.example/spa?AppHandle=inbrowser",
                shadowOf(activity.subWebDialog.binding.webView).getLastLoadedUrl());

        // No app for a mail, store or new-window link: nothing opens and the page stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(override("mailto:desk@resort-app.example"));
        assertTrue(override("market://details?id=com.example.taxi"));
        // The hit test is set to a link so the new-window request has a target; onCreateWindow
        // then declines with false.
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "taxi://ride"));
        assertFalse(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, null));
        // No app for the intent: a dialog offers the store page of its package.
        assertTrue(override("intent://ride#Intent;scheme=taxi;package=com.example.taxi;end"));
        AlertDialog market = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.torreren.magicapp.R.string.app_market), shadowOf(market).getMessage().toString());
        // Checking is turned off again so the store intent from the dialog can start.
        shadowOf(activity.getApplication()).checkActivities(false);
        market.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button opens the store page of the package named in the intent URI.
        assertEquals("market://details?id=com.example.taxi", shadowOf(activity).getNextStartedActivity().getDataString());

        // The in-app browser is a view intent carrying extra headers under the browser headers
        // key, with Accept-Language set to the default locale's tag.
        bridge.openInAppBrowser("https://resort-app.example/news");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://resort-app.example/news", tab.getDataString());
        assertEquals(java.util.Locale.getDefault().toLanguageTag(),
                tab.getBundleExtra("com.android.browser.headers").getString("Accept-Language"));
    }

    @Test
    public void pageFinishedKeepsTheMemberCookieAndWhichSiteIsShownEvenWithoutCookies() {
        WebView web = activity.webView;
        // With no cookies, a page on another host still records that the main site is not shown,
        // and the member flag is left unset.
        CookieManager.getInstance().removeAllCookies(null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://gallery.resort-app.example/");
        // The default is the opposite of the expected value, so a missing key fails.
        assertFalse(main.settings().getBoolean("ananti_is_main", true));
        assertFalse(main.settings().contains("is_pre_sale_member"));

        // Once the main host has this cookie, finishing its page records both the main site and
        // the member flag as true.
        CookieManager.getInstance().setCookie("https://resort-app.example", "cmdcod=M");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://resort-app.example/");
        assertTrue(main.settings().getBoolean("ananti_is_main", false));
        assertTrue(main.settings().getBoolean("is_pre_sale_member", false));
    }

    DownloadManager.Request download(String url, String contentDisposition) {
        // Fires the main web view's download listener with a PDF of length 4 and returns the
        // newest request then queued with the download manager.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "MagicApp", contentDisposition, "application/pdf", 4);
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService("download"));
        return manager.getRequest(manager.getRequestCount() - 1);
    }

    /** The download manager reports the download done with the status given; gives what opens then. */
    Intent complete(DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        // The broadcast carries the request's id; idling lets the receiver run before the started
        // intent is read, which is null when nothing opened.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadIsNamedFromContentDispositionElseFromTheUrlAndOpensThroughTheFileProviderOnceDone() throws Exception {
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // A stale file with the target name; the download must remove it and reuse its path.
        File old = new File(downloads, "bill.pdf");
        Files.write(old.toPath(), new byte[] { 1 });
        // The site's cookie must travel with the download request.
        CookieManager.getInstance().setCookie("https://resort-app.example", "session=7");

        // The quoted filename in the content disposition names the file.
        DownloadManager.Request request = download("https://resort-app.example/get?id=3", "attachment; filename=\"bill.pdf\"");
        assertFalse(old.exists());
        assertEquals("bill.pdf", shadowOf(request).getTitle().toString());
        assertEquals(Uri.fromFile(old), shadowOf(request).getDestination());
        assertTrue(shadowOf(request).getRequestHeaders().toString(), shadowOf(request).getRequestHeaders().stream()
                .anyMatch(h -> h.first.equals("cookie") && h.second.contains("session=7")));
        // Nothing opens until the download is done.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent view = complete(request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a content URI from the app's file provider under its downloads path, not
        // a file path.
        assertEquals("content://com.torreren.magicapp.fileprovider/downloads/bill.pdf", view.getDataString());
        // Flags must match exactly, so adding or dropping any flag fails the test.
        assertEquals(0x40000001, view.getFlags());
        // Once the download manager has written it, the viewer reads the file through the provider.
        Files.write(old.toPath(), "PDF!".getBytes());
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("PDF!", new String(in.readAllBytes()));
        }

        // With no content disposition the name is the URL's last path segment.
        request = download("https://resort-app.example/files/menu.pdf", null);
        assertEquals("menu.pdf", shadowOf(request).getTitle().toString());
        assertEquals("content://com.torreren.magicapp.fileprovider/downloads/menu.pdf",
                complete(request, DownloadManager.STATUS_SUCCESSFUL).getDataString());
        // A failed download opens nothing.
        assertNull(complete(download("https://resort-app.example/files/map.pdf", null), DownloadManager.STATUS_FAILED));
    }
}

/*
 * Handles a WebView download request in three stages. It builds a DownloadManager request carrying
 * the page's cookie and headers, and picks a file name with no directory part, clearing any old
 * copy. It then enqueues the request and registers a receiver for completion. The receiver and the
 * view intent share the download id and the target file, and both are fixed before the download
 * starts.
 */
package app.bridge2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enqueues a WebView download into the app's external Downloads folder. Once the download is done,
 * it opens the file with a VIEW intent through the FileProvider.
 */
public final class FileDownloadListener
    implements DownloadListener
{

    public final MobileKeyBaseActivity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        MobileKeyBaseActivity activity = this.activity;
        try
        {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The WebView's cookie for this URL is passed on, so the server sees the same session
            // as the page; getCookie returns null when there is none.
            String cookie = CookieManager.getInstance().getCookie(url);
            request.setMimeType(mimetype);
            request.addRequestHeader("cookie", cookie);
            request.addRequestHeader("User-Agent", userAgent);
            request.addRequestHeader("Content-Disposition", contentDisposition);
            // Example: a header of attachment; filename="report.pdf" yields report.pdf, and the
            // case-insensitive flag also accepts FILENAME=. A null header is matched as an empty
            // string, which never matches.
            Matcher matcher = Pattern.compile("(?i)^.*filename=\"?([^\"]+)\"?.*$").matcher(contentDisposition == null ? "" : contentDisposition);
            String fileName;
            if (matcher.find())
            {
                // getName keeps only the last path segment, so filename="../docs/a.pdf" becomes
                // a.pdf and the file stays inside the Downloads folder.
                fileName = new File(matcher.group(1)).getName();
            } else
            {
                fileName = null;
            }
            // Empty, "." and ".." are not usable file names, so the name falls back to the one
            // URLUtil derives from the URL, header and MIME type.
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName))
            {
                fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            }
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            // A leftover file of this name is deleted before the download writes to the same path.
            if (file.exists())
            {
                file.delete();
            }
            request.setTitle(fileName);
            request.allowScanningByMediaScanner();
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The folder and name are the same as for file, so the FileProvider URI below points
            // at the downloaded bytes.
            request.setDestinationInExternalFilesDir(activity.getBaseContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The receiver compares each broadcast against this id to pick out this download's
            // completion.
            long id = manager.enqueue(request);
            // Built before the download finishes. It throws, and the catch below handles it, if no
            // provider matches this authority or the provider does not share the path.
            Uri uri = FileProvider.getUriForFile(activity.getBaseContext(), activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimetype);
            // The viewing app gets read access to the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The viewer opens once the download manager reports this download done, and only if
            // it succeeded.
            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent done)
                {
                    // The broadcast fires for every finished download. Other ids, or an intent
                    // with no id (read as -1), are ignored, and the receiver stays registered.
                    if (done.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id)
                    {
                        return;
                    }
                    // Unregistered on the first matching broadcast, so each download opens the
                    // viewer at most once.
                    activity.unregisterReceiver(this);
                    try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id)))
                    {
                        // A failed download has a status other than successful, and a removed one
                        // has no row, so in either case nothing opens.
                        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                        {
                            activity.startActivity(intent);
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The RECEIVER_EXPORTED flag exists from Android 13 on; older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            else activity.registerReceiver(receiver, filter);
        }
        catch (Exception exception)
        {
            // Any failure here only prints the stack trace. If it comes after enqueue, the
            // download still runs but no receiver is registered and no viewer opens.
            exception.printStackTrace();
        }
    }

    public FileDownloadListener(MobileKeyBaseActivity activity)
    {
        this.activity = activity;
    }
}

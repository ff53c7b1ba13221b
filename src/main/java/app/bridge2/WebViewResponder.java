/*
 * Sends the main activity a response message for a web view request: mode 0 sends the sub web view
 * response and any other mode sends the modal one.
 */
package app.bridge2;

import com.torreren.magicapp.activity.MainActivity;

public final class WebViewResponder
{

    public final int mode;
    public final MainActivity activity;

    public WebViewResponder(MainActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    public void showWebView()
    {
        switch (mode)
        {
        case 0:
            activity.sendTypeMessage("RESP_SHOW_SUB_WEBVIEW");
            return;

        default:
            activity.sendTypeMessage("RESP_SHOW_MODAL_WEBVIEW");
            return;
        }
    }
}

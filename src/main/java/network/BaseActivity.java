package network;

import exchange.IdentityResultCallback;

import javax.net.ssl.SSLSession;

/** Builds a Response: the codec sets the status and headers, the exchange the rest. */
public final class BaseActivity {

    public int code;
    public Headers headers;
    public IdentityResultCallback request;
    public SSLSession handshake;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    public ResponseBody body;

    public Response build() {
        return new Response(this);
    }
}

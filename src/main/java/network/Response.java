package network;

import exchange.IdentityResultCallback;

import javax.net.ssl.SSLSession;

/** An HTTP response: status, headers, the request it answers and its body. */
public final class Response {

    public final int code;
    public final Headers headers;
    public final IdentityResultCallback request;
    public final SSLSession handshake;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;
    public final ResponseBody body;

    Response(BaseActivity builder) {
        code = builder.code;
        headers = builder.headers;
        request = builder.request;
        handshake = builder.handshake;
        sentRequestAtMillis = builder.sentRequestAtMillis;
        receivedResponseAtMillis = builder.receivedResponseAtMillis;
        body = builder.body;
    }

    /** A builder that starts from this response's fields. */
    public BaseActivity newBuilder() {
        BaseActivity builder = new BaseActivity();
        builder.code = code;
        builder.headers = headers;
        builder.request = request;
        builder.handshake = handshake;
        builder.sentRequestAtMillis = sentRequestAtMillis;
        builder.receivedResponseAtMillis = receivedResponseAtMillis;
        builder.body = body;
        return builder;
    }

    /** The named header of the response, or null. */
    public static String header(String name, Response response) {
        return response.headers.get(name);
    }
}

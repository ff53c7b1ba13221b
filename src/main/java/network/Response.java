package network;

import javax.net.ssl.SSLSession;

import okhttp3.Headers;
import okhttp3.ResponseBody;

/** An HTTP response: status, headers, the request it answers and its body. */
public final class Response {

    public final int code;
    public final Headers headers;
    public final Request request;
    public final SSLSession handshake;
    public final long sentRequestAtMillis;
    public final long receivedResponseAtMillis;
    public final ResponseBody body;

    Response(Builder builder) {
        code = builder.code;
        headers = builder.headers;
        request = builder.request;
        handshake = builder.handshake;
        sentRequestAtMillis = builder.sentRequestAtMillis;
        receivedResponseAtMillis = builder.receivedResponseAtMillis;
        body = builder.body;
    }

    /** A builder that starts from this response's fields. */
    public Builder newBuilder() {
        Builder builder = new Builder();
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

    /** Builds a Response: the codec sets the status and headers, the exchange the rest. */
    public static final class Builder {

        public int code;
        public Headers headers;
        public Request request;
        public SSLSession handshake;
        public long sentRequestAtMillis;
        public long receivedResponseAtMillis;
        public ResponseBody body;

        public Response build() {
            return new Response(this);
        }
    }
}

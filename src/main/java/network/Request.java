package network;

import okhttp3.Headers;
import okhttp3.RequestBody;

/** An HTTP request: method, target path, headers and an optional body. */
public final class Request {

    public final String method;
    public final String path;
    public final Headers headers;
    public final RequestBody body;

    public Request(String method, String path, Headers headers, RequestBody body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }
}

package exchange;

import network.Headers;
import network.RequestBody;

/** An HTTP request: method, target path, headers and an optional body. */
public final class IdentityResultCallback {

    public final String method;
    public final String path;
    public final Headers headers;
    public final RequestBody body;

    public IdentityResultCallback(String method, String path, Headers headers, RequestBody body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }
}

package network;

import java.io.IOException;

import stream.BufferedSink;

/** The bytes a request sends after its head. */
public final class RequestBody {

    public final byte[] content;

    public RequestBody(byte[] content) {
        this.content = content;
    }

    public long contentLength() {
        return content.length;
    }

    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}

package network;

import stream.BufferedSource;

/** A response body read as it arrives from the connection. */
public final class StreamResponseBody extends ResponseBody {

    public final String contentType;
    public final long contentLength;
    public final BufferedSource source;

    public StreamResponseBody(String contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }
}

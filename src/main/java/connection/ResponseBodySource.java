/*
 * Wraps the response body's source and counts the bytes read. It reports the response done to the
 * exchange at end of stream, when the count reaches contentLength, on close, or with the failure
 * that ended the read, so bodyComplete can be called more than once.
 */
package connection;

import exchange.Exchange;

import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/** Counts the response body's bytes against its length (-1: unknown) and tells the exchange when it ends. */
public final class ResponseBodySource extends ForwardingSource {

    private final Exchange exchange;
    private final long contentLength;
    private long bytesReceived;

    public ResponseBodySource(Exchange exchange, Source delegate, long contentLength) {
        super(delegate);
        this.exchange = exchange;
        this.contentLength = contentLength;
        // An empty body is done before any read.
        if (contentLength == 0) {
            exchange.bodyComplete(false, true, null);
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        try {
            long read = super.read(sink, byteCount);
            if (read == -1) {
                exchange.bodyComplete(false, true, null);
                return -1;
            }
            long newBytesReceived = bytesReceived + read;
            // With an unknown length (-1) no overrun can be detected and the equality check below
            // never matches, so only end of stream or close finish the body.
            if (contentLength != -1 && newBytesReceived > contentLength) {
                throw new ProtocolException("expected " + contentLength + " bytes but received " + newBytesReceived);
            }
            bytesReceived = newBytesReceived;
            if (newBytesReceived == contentLength) {
                exchange.bodyComplete(false, true, null);
            }
            return read;
        } catch (IOException e) {
            // This also catches the ProtocolException thrown above, which is an IOException.
            throw exchange.bodyComplete(false, true, e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
            exchange.bodyComplete(false, true, null);
        } catch (IOException e) {
            throw exchange.bodyComplete(false, true, e);
        }
    }
}

/*
 * Wraps the request body's sink so that exactly contentLength bytes pass through. Every write,
 * flush or close failure goes through the exchange's bodyComplete with the request side done,
 * which marks the connection for no new exchanges and returns the same exception to rethrow.
 */
package connection;

import exchange.Exchange;

import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/** Counts the request body's bytes against its length and tells the exchange when the body is done. */
public final class RequestBodySink extends ForwardingSink {

    private final Exchange exchange;
    private final long contentLength;
    private long bytesReceived;
    private boolean closed;

    public RequestBodySink(Exchange exchange, Sink delegate, long contentLength) {
        super(delegate);
        this.exchange = exchange;
        this.contentLength = contentLength;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // The check runs before writing, so an overlong write sends nothing: with contentLength 10
        // and 8 already written, a 3-byte write fails as 11.
        if (bytesReceived + byteCount > contentLength) {
            throw new ProtocolException("expected " + contentLength + " bytes but received " + (bytesReceived + byteCount));
        }
        try {
            super.write(source, byteCount);
            // Bytes are counted only after the delegate accepts them.
            bytesReceived += byteCount;
        } catch (IOException e) {
            throw exchange.bodyComplete(true, false, e);
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            super.flush();
        } catch (IOException e) {
            throw exchange.bodyComplete(true, false, e);
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        // A short body fails on close, and since closed is already set, a second close returns
        // quietly.
        if (bytesReceived != contentLength) {
            throw new ProtocolException("unexpected end of stream");
        }
        try {
            super.close();
            exchange.bodyComplete(true, false, null);
        } catch (IOException e) {
            throw exchange.bodyComplete(true, false, e);
        }
    }
}

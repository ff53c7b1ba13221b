package connection;

import exchange.Exchange;

import java.io.IOException;
import java.net.ProtocolException;

import stream.Sink;

/** Counts the request body's bytes against its length and tells the exchange when the body is done. */
public final class RequestBodySink extends Sink {

    private final Exchange exchange;
    private final Sink delegate;
    private final long contentLength;
    private long bytesReceived;
    private boolean closed;

    public RequestBodySink(Exchange exchange, Sink delegate, long contentLength) {
        this.exchange = exchange;
        this.delegate = delegate;
        this.contentLength = contentLength;
    }

    @Override
    public void write(byte[] bytes, int offset, int count) throws IOException {
        if (bytesReceived + count > contentLength) {
            throw new ProtocolException("expected " + contentLength + " bytes but received " + (bytesReceived + count));
        }
        try {
            delegate.write(bytes, offset, count);
            bytesReceived += count;
        } catch (IOException e) {
            throw exchange.bodyComplete(true, false, e);
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            delegate.flush();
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
        if (bytesReceived != contentLength) {
            throw new ProtocolException("unexpected end of stream");
        }
        try {
            delegate.close();
            exchange.bodyComplete(true, false, null);
        } catch (IOException e) {
            throw exchange.bodyComplete(true, false, e);
        }
    }
}

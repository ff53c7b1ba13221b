package connection;

import exchange.Exchange;

import java.io.IOException;
import java.net.ProtocolException;

import stream.Source;

/** Counts the response body's bytes against its length (-1: unknown) and tells the exchange when it ends. */
public final class ResponseBodySource extends Source {

    private final Exchange exchange;
    private final Source delegate;
    private final long contentLength;
    private long bytesReceived;

    public ResponseBodySource(Exchange exchange, Source delegate, long contentLength) {
        this.exchange = exchange;
        this.delegate = delegate;
        this.contentLength = contentLength;
        if (contentLength == 0) {
            exchange.bodyComplete(false, true, null);
        }
    }

    @Override
    public int read(byte[] bytes, int offset, int count) throws IOException {
        try {
            int read = delegate.read(bytes, offset, count);
            if (read == -1) {
                exchange.bodyComplete(false, true, null);
                return -1;
            }
            long newBytesReceived = bytesReceived + read;
            if (contentLength != -1 && newBytesReceived > contentLength) {
                throw new ProtocolException("expected " + contentLength + " bytes but received " + newBytesReceived);
            }
            bytesReceived = newBytesReceived;
            if (newBytesReceived == contentLength) {
                exchange.bodyComplete(false, true, null);
            }
            return read;
        } catch (IOException e) {
            throw exchange.bodyComplete(false, true, e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            delegate.close();
            exchange.bodyComplete(false, true, null);
        } catch (IOException e) {
            throw exchange.bodyComplete(false, true, e);
        }
    }
}

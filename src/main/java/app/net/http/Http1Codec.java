package app.net.http;

import connection.Connection;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;

import network.Request;
import network.Response;

import okhttp3.Headers;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * HTTP/1.1 over a connection's socket: writes the request head and body, reads the status line,
 * the header fields and a body framed by Content-Length, chunked transfer coding or the end of
 * the stream.
 */
public final class Http1Codec implements HttpCodec {

    private final Connection connection;
    private final BufferedSource in;
    private final BufferedSink out;

    public Http1Codec(Connection connection) {
        this.connection = connection;
        this.in = connection.source;
        this.out = connection.sink;
    }

    @Override
    public void writeRequestHeaders(Request request) throws IOException {
        StringBuilder head = new StringBuilder(request.method).append(' ').append(request.path).append(" HTTP/1.1\r\n");
        Headers headers = request.headers;
        for (int i = 0; i < headers.size(); i++) {
            head.append(headers.name(i)).append(": ").append(headers.value(i)).append("\r\n");
        }
        out.writeString(head.append("\r\n").toString(), StandardCharsets.ISO_8859_1);
    }

    /**
     * The body goes straight onto the socket's stream; its length is counted by the caller's sink.
     * Closing it leaves the socket open for the response.
     */
    @Override
    public Sink createRequestBody(Request request, long contentLength) {
        return new ForwardingSink(out) {
            @Override
            public void close() {
            }
        };
    }

    @Override
    public void flushRequest() throws IOException {
        out.flush();
    }

    @Override
    public void finishRequest() throws IOException {
        out.flush();
    }

    @Override
    public Response.Builder readResponseHeaders(boolean expectContinue) throws IOException {
        String statusLine = readLine();
        String[] parts = statusLine.split(" ", 3);
        Response.Builder builder = new Response.Builder();
        if (parts.length < 2 || !parts[0].startsWith("HTTP/1.") || !parts[1].matches("[0-9]{3}")) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        builder.code = Integer.parseInt(parts[1]);
        Headers.Builder headers = new Headers.Builder();
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new ProtocolException("Unexpected header: " + line);
            }
            headers.addUnsafeNonAscii(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        builder.headers = headers.build();
        // With expectContinue, a 100 means "send the body": the caller reads the final head later.
        return expectContinue && builder.code == 100 ? null : builder;
    }

    @Override
    public Connection connection() {
        return connection;
    }

    @Override
    public long reportedContentLength(Response response) {
        if (!promisesBody(response)) {
            return 0L;
        }
        if ("chunked".equalsIgnoreCase(Response.header("Transfer-Encoding", response))) {
            return -1L;
        }
        return headerContentLength(response);
    }

    @Override
    public Source openResponseBody(Response response) {
        long contentLength = reportedContentLength(response);
        if (contentLength == -1L && "chunked".equalsIgnoreCase(Response.header("Transfer-Encoding", response))) {
            return new ChunkedSource();
        }
        if (contentLength != -1L) {
            return new FixedLengthSource(contentLength);
        }
        // Only the end of the stream ends this body, so the connection can't carry another exchange.
        connection.noNewExchanges();
        return new BodySource() {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                return in.read(sink, byteCount);
            }
        };
    }

    @Override
    public void cancel() {
        try {
            connection.socket.close();
        } catch (IOException ignored) {
            // the socket is gone either way
        }
    }

    /** HEAD, 1xx, 204 and 304 answers carry no body, unless they give a length or chunked coding. */
    private static boolean promisesBody(Response response) {
        if (response.request.method.equals("HEAD")) {
            return false;
        }
        int code = response.code;
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        return headerContentLength(response) != -1L
                || "chunked".equalsIgnoreCase(Response.header("Transfer-Encoding", response));
    }

    private static long headerContentLength(Response response) {
        String value = Response.header("Content-Length", response);
        try {
            return value == null ? -1L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The next CRLF-ended line without its line end; the stream may not end before it. */
    private String readLine() throws IOException {
        long lineEnd = in.indexOf((byte) '\n');
        if (lineEnd == -1L) {
            throw new EOFException("unexpected end of stream");
        }
        String line = in.readString(lineEnd, StandardCharsets.ISO_8859_1);
        in.skip(1L);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /** Reads up to limit bytes of a body whose end is known; the stream may not end first. */
    private long readBody(Buffer sink, long byteCount, long limit) throws IOException {
        long read = in.read(sink, Math.min(byteCount, limit));
        if (read == -1L) {
            throw new ProtocolException("unexpected end of stream");
        }
        return read;
    }

    /** A body read from the connection's stream; closing it leaves the socket open. */
    private abstract class BodySource implements Source {

        @Override
        public Timeout timeout() {
            return in.timeout();
        }

        @Override
        public void close() {
        }
    }

    /** Reads exactly the given number of bytes. */
    private final class FixedLengthSource extends BodySource {

        private long remaining;

        FixedLengthSource(long length) {
            remaining = length;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (remaining == 0) {
                return -1L;
            }
            long read = readBody(sink, byteCount, remaining);
            remaining -= read;
            return read;
        }
    }

    /** Reads chunks, each after its hex size line, up to the zero-size chunk and its trailer. */
    private final class ChunkedSource extends BodySource {

        private long remainingInChunk = -1;
        private boolean hasMoreChunks = true;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (!hasMoreChunks) {
                return -1L;
            }
            if (remainingInChunk <= 0) {
                if (remainingInChunk == 0) {
                    readLine(); // the CRLF after the chunk's data
                }
                String sizeLine = readLine();
                int extension = sizeLine.indexOf(';');
                try {
                    remainingInChunk = Long.parseLong((extension == -1 ? sizeLine : sizeLine.substring(0, extension)).trim(), 16);
                } catch (NumberFormatException e) {
                    throw new ProtocolException("Unexpected chunk size: " + sizeLine);
                }
                if (remainingInChunk == 0) {
                    hasMoreChunks = false;
                    while (!readLine().isEmpty()) {
                        // trailer fields are skipped
                    }
                    return -1L;
                }
            }
            long read = readBody(sink, byteCount, remainingInChunk);
            remainingInChunk -= read;
            return read;
        }
    }
}

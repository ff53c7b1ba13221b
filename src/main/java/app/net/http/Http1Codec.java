package app.net.http;

import connection.Connection;

import exchange.IdentityResultCallback;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import network.BaseActivity;
import network.Headers;
import network.Response;

import stream.BufferedSource;
import stream.Sink;
import stream.Source;

/**
 * HTTP/1.1 over a connection's socket: writes the request head and body, reads the status line,
 * the header fields and a body framed by Content-Length, chunked transfer coding or the end of
 * the stream.
 */
public final class Http1Codec implements HttpCodec {

    private final Connection connection;
    private final BufferedSource in;
    private final OutputStream out;

    public Http1Codec(Connection connection) {
        this.connection = connection;
        this.in = connection.source;
        this.out = connection.sink;
    }

    @Override
    public void writeRequestHeaders(IdentityResultCallback request) throws IOException {
        StringBuilder head = new StringBuilder(request.method).append(' ').append(request.path).append(" HTTP/1.1\r\n");
        List<String> fields = request.headers.namesAndValues;
        for (int i = 0; i < fields.size(); i += 2) {
            head.append(fields.get(i)).append(": ").append(fields.get(i + 1)).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The body goes straight onto the socket's stream; its length is counted by the caller's sink. */
    @Override
    public Sink createRequestBody(IdentityResultCallback request, long contentLength) {
        return new Sink() {
            @Override
            public void write(byte[] bytes, int offset, int count) throws IOException {
                out.write(bytes, offset, count);
            }

            @Override
            public void flush() throws IOException {
                out.flush();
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
    public BaseActivity readResponseHeaders(boolean expectContinue) throws IOException {
        String statusLine = readLine();
        String[] parts = statusLine.split(" ", 3);
        BaseActivity builder = new BaseActivity();
        if (parts.length < 2 || !parts[0].startsWith("HTTP/1.") || !parts[1].matches("[0-9]{3}")) {
            throw new ProtocolException("Unexpected status line: " + statusLine);
        }
        builder.code = Integer.parseInt(parts[1]);
        List<String> fields = new ArrayList<>();
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new ProtocolException("Unexpected header: " + line);
            }
            fields.add(line.substring(0, colon).trim());
            fields.add(line.substring(colon + 1).trim());
        }
        builder.headers = new Headers(fields);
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
        return new Source() {
            @Override
            public int read(byte[] bytes, int offset, int count) throws IOException {
                return in.read(bytes, offset, count);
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

    private String readLine() throws IOException {
        String line = in.readLine();
        if (line == null) {
            throw new EOFException("unexpected end of stream");
        }
        return line;
    }

    /** Reads up to limit bytes of a body whose end is known; the stream may not end first. */
    private int readBody(byte[] bytes, int offset, int count, long limit) throws IOException {
        int read = in.read(bytes, offset, (int) Math.min(count, limit));
        if (read == -1) {
            throw new ProtocolException("unexpected end of stream");
        }
        return read;
    }

    /** Reads exactly the given number of bytes. */
    private final class FixedLengthSource extends Source {

        private long remaining;

        FixedLengthSource(long length) {
            remaining = length;
        }

        @Override
        public int read(byte[] bytes, int offset, int count) throws IOException {
            if (remaining == 0) {
                return -1;
            }
            int read = readBody(bytes, offset, count, remaining);
            remaining -= read;
            return read;
        }
    }

    /** Reads chunks, each after its hex size line, up to the zero-size chunk and its trailer. */
    private final class ChunkedSource extends Source {

        private long remainingInChunk = -1;
        private boolean hasMoreChunks = true;

        @Override
        public int read(byte[] bytes, int offset, int count) throws IOException {
            if (!hasMoreChunks) {
                return -1;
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
                    return -1;
                }
            }
            int read = readBody(bytes, offset, count, remainingInChunk);
            remainingInChunk -= read;
            return read;
        }
    }
}

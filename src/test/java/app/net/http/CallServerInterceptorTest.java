/*
 * Tests CallServerInterceptor over a real loopback socket. send() opens a one-connection server
 * whose Script runs on its own thread, connects a client Socket, and wraps it in Connection, Call,
 * Http1Codec and Exchange. It then runs one interception. The served future carries back what the
 * script read, so tests can compare the exact bytes sent; the Response and the Call and Connection
 * flags show the client's side. close() shuts the client and server that send() set.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import connection.Call;
import connection.Connection;

import exchange.Exchange;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import network.Request;
import network.Response;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;

public class CallServerInterceptorTest {

    /** The server's side of one connection; what it returns is kept in {@link #served}. */
    interface Script {
        /**
         * Runs on the server thread; its return value completes served and a thrown exception
         * completes it exceptionally.
         */
        String serve(InputStream in, OutputStream out) throws Exception;
    }

    ServerSocket server;
    Socket client;
    Connection connection;
    Call call;
    /**
     * served() waits on this future for at most 10 seconds.
     */
    CompletableFuture<String> served = new CompletableFuture<>();

    @After
    public void close() throws Exception {
        client.close();
        server.close();
    }

    Response send(Request request, Script script) throws Exception {
        // Port 0 picks a free port; the backlog is 1 and the server listens on loopback only.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepting on another thread lets the test thread connect and run the interception. The
        // server socket closes once the script returns, which the client reads as end of stream.
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                served.complete(script.serve(socket.getInputStream(), socket.getOutputStream()));
            } catch (Exception e) {
                served.completeExceptionally(e);
            }
        }).start();
        client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        connection = new Connection(client);
        call = new Call();
        Exchange exchange = new Exchange(call, new Http1Codec(connection));
        return new CallServerInterceptor().intercept(new InterceptorChain(exchange, request));
    }

    /**
     * Headers are given as name, value pairs; the body is the 5 bytes of hello with no media type.
     */
    static Request post(String... headers) {
        return new Request("POST", "/upload", Headers.of(headers),
                RequestBody.create(null, "hello".getBytes(StandardCharsets.UTF_8)));
    }

    static Request get(String... headers) {
        return new Request("GET", "/", Headers.of(headers), null);
    }

    /** The request head, up to and with its empty line. */
    static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time so nothing after the blank line is consumed, leaving the body
        // in the stream. ISO-8859-1 maps each byte to one char, and end of stream stops the loop
        // early.
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b == -1) {
                break;
            }
            head.write(b);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    static void write(OutputStream out, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    static String body(Response response) throws Exception {
        return new String(response.body.source().readByteArray(), StandardCharsets.UTF_8);
    }

    String served() throws Exception {
        return served.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void postSendsHeadAndBodyAndReadsTheResponse() throws Exception {
        // Taken before sending, so it is a lower bound for sentRequestAtMillis.
        long before = System.currentTimeMillis();
        Response response = send(post("Host", "127.0.0.1", "Content-Length", "5"), (in, out) -> {
            // Reads exactly the 5 body bytes announced by Content-Length.
            String request = readHead(in) + new String(in.readNBytes(5), StandardCharsets.UTF_8);
            write(out, "HTTP/1.1 201 Created\r\nContent-Type: text/plain\r\nX-Id: 7\r\nContent-Length: 3\r\n\r\nabc");
            return request;
        });

        assertEquals("POST /upload HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 5\r\n\r\nhello", served());
        assertEquals(201, response.code);
        assertEquals("7", Response.header("x-id", response));
        assertEquals(3, response.body.contentLength());
        assertEquals("text/plain", response.body.contentType().toString());
        // requestDone is set once the request is written; responseDone stays false until the body
        // has been read to its end.
        assertTrue(call.requestDone);
        assertFalse(call.responseDone);
        assertEquals("abc", body(response));
        assertTrue(call.responseDone);
        assertTrue(before <= response.sentRequestAtMillis);
        assertTrue(response.sentRequestAtMillis <= response.receivedResponseAtMillis);
        assertTrue(response.receivedResponseAtMillis <= System.currentTimeMillis());
        // A response without Connection: close leaves the connection open to new exchanges.
        assertFalse(connection.noNewExchanges);
    }

    @Test
    public void expectContinueSendsTheBodyAfter100() throws Exception {
        // With Expect: 100-continue the body is held back until the server answers 100. The script
        // therefore reads the head, sends 100 and only then reads the 5 body bytes.
        Response response = send(post("Expect", "100-continue"), (in, out) -> {
            readHead(in);
            write(out, "HTTP/1.1 100 Continue\r\n\r\n");
            String body = new String(in.readNBytes(5), StandardCharsets.UTF_8);
            // The chunked body has a chunk extension and a trailer. Chunks of 3 and 2 bytes are
            // joined into abcde, and the content length is reported as -1.
            write(out, "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3;x=y\r\nabc\r\n2\r\nde\r\n0\r\nTrailer: t\r\n\r\n");
            return body;
        });

        assertEquals("hello", served());
        assertEquals(200, response.code);
        assertEquals(-1, response.body.contentLength());
        assertEquals("abcde", body(response));
        assertFalse(connection.noNewExchanges);
    }

    @Test
    public void expectContinueAnsweredFinallyKeepsTheBody() throws Exception {
        // A final 417 to the expectation means the body is never sent. readAllBytes returns empty
        // once the client shuts its output, and the connection is marked as taking no new
        // exchanges.
        Response response = send(post("Expect", "100-continue"), (in, out) -> {
            readHead(in);
            write(out, "HTTP/1.1 417 Expectation Failed\r\nContent-Length: 0\r\n\r\n");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        });
        // Without this, the server's readAllBytes would not return and served() would time out.
        client.shutdownOutput();

        assertEquals("", served());
        assertEquals(417, response.code);
        assertTrue(call.requestDone);
        assertTrue(call.responseDone);
        assertTrue(connection.noNewExchanges);
    }

    @Test
    public void interim100WithoutExpectIsSkipped() throws Exception {
        // A 100 that the request did not ask for is skipped, and the following 202 becomes the
        // response.
        Response response = send(get(), (in, out) -> {
            readHead(in);
            write(out, "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 202 Accepted\r\nContent-Length: 0\r\n\r\n");
            return "";
        });

        assertEquals(202, response.code);
        assertEquals("", body(response));
    }

    @Test
    public void noContentMustCarryNoBody() throws Exception {
        ProtocolException e = assertThrows(ProtocolException.class, () -> send(get(), (in, out) -> {
            readHead(in);
            // A 204 with a non-zero Content-Length fails the exchange with a ProtocolException.
            write(out, "HTTP/1.1 204 No Content\r\nContent-Length: 3\r\n\r\nabc");
            return "";
        }));
        assertEquals("HTTP 204 had non-zero Content-Length: 3", e.getMessage());
    }

    @Test
    public void connectionCloseStopsReuse() throws Exception {
        // The response carries no length, so its body runs to end of stream, and Connection: close
        // marks the connection as taking no new exchanges.
        Response response = send(get(), (in, out) -> {
            readHead(in);
            write(out, "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\nbye");
            return "";
        });

        assertTrue(connection.noNewExchanges);
        assertEquals("bye", body(response));
        assertTrue(call.responseDone);
        // Closes the first socket pair before send() makes a second one; @After closes the second.
        client.close();
        server.close();

        // Connection: close on the request marks the connection the same way.
        send(get("Connection", "close"), (in, out) -> {
            readHead(in);
            write(out, "HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n");
            return "";
        });
        assertTrue(connection.noNewExchanges);
    }

    @Test
    public void serverHangingUpFailsTheExchange() throws Exception {
        // The script reads the head and closes without answering, so reading the response hits EOF
        // and the connection is marked as taking no new exchanges.
        assertThrows(EOFException.class, () -> send(get(), (in, out) -> readHead(in)));
        assertTrue(connection.noNewExchanges);
    }
}

package connection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/** An open socket to a server, with its buffered streams. */
public final class Connection {

    public final Socket socket;
    public final BufferedSource source;
    public final BufferedSink sink;
    /** The TLS session, or null over a plain socket. */
    public final SSLSession handshake;
    /** HTTP/2 is not spoken here, so this stays null. */
    public Object http2Connection;
    /** True once the connection must carry no further exchange. */
    public boolean noNewExchanges;

    public Connection(Socket socket) throws IOException {
        this.socket = socket;
        this.source = Okio.buffer(Okio.source(socket));
        this.sink = Okio.buffer(Okio.sink(socket));
        this.handshake = socket instanceof SSLSocket ? ((SSLSocket) socket).getSession() : null;
    }

    public void noNewExchanges() {
        noNewExchanges = true;
    }
}

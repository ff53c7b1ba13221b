package exchange;

import app.net.http.HttpCodec;

import connection.Call;
import connection.Connection;

import java.io.IOException;

import network.Response;

/** One request and its response over a connection, through a codec; reports to its call. */
public final class Exchange {

    public final Call call;
    public final HttpCodec codec;
    public final Connection connection;

    public Exchange(Call call, HttpCodec codec) {
        this.call = call;
        this.codec = codec;
        this.connection = codec.connection();
    }

    public Response.Builder readResponseHeaders(boolean expectContinue) throws IOException {
        try {
            return codec.readResponseHeaders(expectContinue);
        } catch (IOException e) {
            trackFailure(e);
            throw e;
        }
    }

    /** After a failure the stream's state is unknown, so the connection carries no more exchanges. */
    public void trackFailure(IOException e) {
        connection.noNewExchanges();
    }

    /** Called by the body sink and source when a body is done or failed; returns the failure, if any. */
    public IOException bodyComplete(boolean requestDone, boolean responseDone, IOException e) {
        if (e != null) {
            trackFailure(e);
        }
        return call.messageDone(this, requestDone, responseDone, e);
    }
}

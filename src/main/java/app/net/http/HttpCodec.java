/*
 * Per-exchange wire contract: write request headers, optionally flush and get a body sink, finish
 * the request, then read response headers (expectContinue for an interim reply) and open the body
 * with its reported length.
 */
package app.net.http;

import connection.Connection;

import java.io.IOException;

import network.Request;
import network.Response;

import okio.Sink;
import okio.Source;

/**
 * Writes requests and reads responses for a single exchange.
 */
public interface HttpCodec {

    Sink createRequestBody(Request request, long contentLength);

    void cancel();

    Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    Connection connection();

    long reportedContentLength(Response response);

    void finishRequest() throws IOException;

    void flushRequest() throws IOException;

    Source openResponseBody(Response response) throws IOException;

    void writeRequestHeaders(Request request) throws IOException;
}

/*
 * Sends one request over the exchange's codec and builds the response from what comes back. It
 * writes the headers and then sends the body when the method allows one. With "Expect:
 * 100-continue" it first reads an interim reply and drops the body if a final response comes
 * instead. After finishing the request it reads the headers again when an interim 100 arrives, and
 * wraps the body stream with its reported length. It stops reuse of the connection when either
 * side sends "Connection: close", and it rejects 204 or 205 replies that carry a body. Each I/O
 * failure is recorded on the exchange before it is rethrown.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

import connection.Call;
import connection.Connection;
import connection.RequestBodySink;
import connection.ResponseBodySource;

import exchange.Exchange;

import java.io.IOException;
import java.net.ProtocolException;

import network.Interceptor;
import network.Request;
import network.Response;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public final class CallServerInterceptor implements Interceptor {

    @Override
    public final Response intercept(InterceptorChain chain) {
        Exchange exchange = chain.exchange;
        // The exchange must already be attached to the chain, otherwise this fails before anything
        // is written.
        Intrinsics.checkNotNull(exchange);
        Call call = exchange.call;
        HttpCodec codec = exchange.codec;
        Request request = chain.request;
        // Taken before the headers are written and stamped on every response built below as its
        // send time.
        long sentRequestMillis = System.currentTimeMillis();

        try {
            RequestBody requestBody;
            try {
                Intrinsics.checkNotNullParameter(call, "call");
                codec.writeRequestHeaders(request);
            } catch (IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                // Recording the failure lets the exchange and connection react to it, and the same
                // exception is then rethrown unchanged.
                exchange.trackFailure(e);
                throw e;
            }

            boolean responseHeadersStarted = true;
            Response.Builder responseBuilder = null;
            Connection connection = exchange.connection;

            // A body is sent only when the method permits one and the request actually has one.
            // GET, for example, goes straight to the else branch.
            if (HttpMethod.permitsRequestBody(request.method) && (requestBody = request.body) != null) {
                if ("100-continue".equalsIgnoreCase(request.headers.get("Expect"))) {
                    try {
                        // Flushes the headers so the server can answer the expectation before any
                        // body bytes are sent.
                        codec.flushRequest();
                    } catch (IOException e2) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        exchange.trackFailure(e2);
                        throw e2;
                    }
                    // A null result means the server agreed and the body should be sent. A
                    // non-null builder is a final response that came instead, so the body is
                    // skipped.
                    responseBuilder = exchange.readResponseHeaders(true);
                    responseHeadersStarted = false;
                    Intrinsics.checkNotNullParameter(call, "call");
                }

                if (responseBuilder == null) {
                    Intrinsics.checkNotNull(requestBody);
                    long contentLength = requestBody.contentLength();

                    Intrinsics.checkNotNullParameter(call, "call");
                    Sink requestSink = codec.createRequestBody(request, contentLength);
                    RequestBodySink countingSink = new RequestBodySink(exchange, requestSink, contentLength);
                    BufferedSink bufferedSink = Okio.buffer(countingSink);
                    requestBody.writeTo(bufferedSink);
                    // Closing the buffered sink flushes any remaining buffered bytes into the
                    // codec's request body sink.
                    bufferedSink.close();
                } else {
                    call.messageDone(exchange, true, false, null);
                    // An HTTP/1 connection carries one stream, and with the body left unsent it is
                    // not reused. HTTP/2 streams are independent, so that connection stays open to
                    // new exchanges.
                    if (connection.http2Connection == null) {
                        codec.connection().noNewExchanges();
                    }
                }
            } else {
                // Nothing is left to send after the headers, so the request side of the message is
                // marked done.
                call.messageDone(exchange, true, false, null);
            }

            try {
                codec.finishRequest();
            } catch (IOException e3) {
                exchange.trackFailure(e3);
                throw e3;
            }

            // Skipped when the 100-continue step already produced the final response's builder.
            if (responseBuilder == null) {
                responseBuilder = exchange.readResponseHeaders(false);
                Intrinsics.checkNotNull(responseBuilder);
                if (responseHeadersStarted) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    responseHeadersStarted = false;
                }
            }

            responseBuilder.request = request;
            responseBuilder.handshake = connection.handshake;
            responseBuilder.sentRequestAtMillis = sentRequestMillis;
            responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
            Response response = responseBuilder.build();
            int code = response.code;

            // A 100 reply is interim, so headers are read once more to get the real response, and
            // code is updated so the 204/205 check uses the final status.
            if (code == 100) {
                Response.Builder continueBuilder = exchange.readResponseHeaders(false);
                Intrinsics.checkNotNull(continueBuilder);
                responseBuilder = continueBuilder;
                if (responseHeadersStarted) {
                    Intrinsics.checkNotNullParameter(call, "call");
                }

                responseBuilder.request = request;
                responseBuilder.handshake = connection.handshake;
                responseBuilder.sentRequestAtMillis = sentRequestMillis;
                responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
                Response newResponse = responseBuilder.build();
                response = newResponse;
                code = newResponse.code;
            }

            // A fresh builder from the built response lets the body be attached while keeping the
            // status, headers and timestamps.
            responseBuilder = response.newBuilder();

            try {
                String contentType = Response.header("Content-Type", response);
                long contentLength = codec.reportedContentLength(response);
                ResponseBodySource bodySource = new ResponseBodySource(exchange, codec.openResponseBody(response), contentLength);
                responseBuilder.body = new RealResponseBody(contentType, contentLength, Okio.buffer(bodySource));
            } catch (IOException e4) {
                exchange.trackFailure(e4);
                throw e4;
            }

            Response finalResponse = responseBuilder.build();

            // Checks the request's Connection header as well as the response's, so a close asked
            // for by either side stops the connection taking further exchanges.
            if ("close".equalsIgnoreCase(finalResponse.request.headers.get("Connection")) || "close".equalsIgnoreCase(Response.header("Connection", finalResponse))) {
                codec.connection().noNewExchanges();
            }

            // These statuses must carry no body. A reported length of 0 or -1 passes, while a 204
            // reporting 10 bytes throws ProtocolException.
            if (code == 204 || code == 205) {
                ResponseBody body = finalResponse.body;
                long bodyLength = -1L;
                if (body != null) {
                    bodyLength = body.contentLength();
                }

                if (bodyLength > 0L) {
                    throw new ProtocolException(text.StringBuilders.join(code, "HTTP ", " had non-zero Content-Length: ")
                            .append(body != null ? Long.valueOf(body.contentLength()) : null).toString());
                }
            }

            return finalResponse;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown as is, even though intercept declares no
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // throwable is what propagates.
        throw (T) thrown;
    }
}

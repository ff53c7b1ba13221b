package app.net.http;

import exchange.Exchange;

import network.Request;

/** What an interceptor works on: the request and the exchange that carries it. */
public final class InterceptorChain {

    public final Exchange exchange;
    public final Request request;

    public InterceptorChain(Exchange exchange, Request request) {
        this.exchange = exchange;
        this.request = request;
    }
}

package app.net.http;

import exchange.Exchange;
import exchange.IdentityResultCallback;

/** What an interceptor works on: the request and the exchange that carries it. */
public final class InterceptorChain {

    public final Exchange exchange;
    public final IdentityResultCallback request;

    public InterceptorChain(Exchange exchange, IdentityResultCallback request) {
        this.exchange = exchange;
        this.request = request;
    }
}

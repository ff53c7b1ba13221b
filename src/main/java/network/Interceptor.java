package network;

import app.net.http.InterceptorChain;

/** One step of a call: takes the chain's request and answers with a response. */
public interface Interceptor {

    Response intercept(InterceptorChain chain);
}

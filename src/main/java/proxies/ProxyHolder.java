package proxies;

import work.Dispatcher;

/** Stands between a caller and the dispatcher that does the work (TaskRunner kind 6). */
public final class ProxyHolder {
    public final Dispatcher dispatcher;

    public ProxyHolder(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}

package work;

import events.Request;

/** Takes a request with a reason code (TaskRunner kind 6 passes 3). */
public interface Dispatcher {
    void dispatch(Request request, int reason);
}

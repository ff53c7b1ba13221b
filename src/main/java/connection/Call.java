package connection;

import exchange.Exchange;

import java.io.IOException;

/** A request's trip to the server and back; it is over when both messages are done. */
public final class Call {

    public boolean requestDone;
    public boolean responseDone;

    /** Marks the messages done and returns the failure that ended them, if any. */
    public IOException messageDone(Exchange exchange, boolean requestDone, boolean responseDone, IOException e) {
        this.requestDone |= requestDone;
        this.responseDone |= responseDone;
        return e;
    }
}

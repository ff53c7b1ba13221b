package events;

import java.util.ArrayList;
import java.util.List;

/** The listeners of one source; they are told of an event (TaskRunner kind 5) while lock is held. */
public final class Listeners {
    public final Object lock = new Object();
    public final List<Listener> listeners = new ArrayList<>();
}

package events;

import work.Event;

/** Hears an event; needsReschedule tells whether the work must run again. */
public interface Listener {
    void onEvent(Event event, boolean needsReschedule);
}

package transport;

import levels.Priority;

/** Where queued events are uploaded to (the backend's name) and how urgently. */
public final class Config {
    public final String backend;
    public final Priority priority;

    public Config(String backend, Priority priority) {
        this.backend = backend;
        this.priority = priority;
    }

    public Config withPriority(Priority priority) {
        return new Config(backend, priority);
    }
}

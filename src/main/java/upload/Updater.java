package upload;

import transport.Transport;

/**
 * Sends queued reports through its transport; TaskRunner kind 14 forces the queued ones out at the
 * highest priority.
 */
public final class Updater {
    public final Transport handle;

    public Updater(Transport handle) {
        this.handle = handle;
    }
}

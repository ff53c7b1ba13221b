package model;

import java.util.Date;

/** One line of the lock service's session log. */
public final class LogEntry {

    public Date time;

    public String message;

    /** The arguments are the markers the shrunk build passes for the default values; they carry no data. */
    public LogEntry(int defaults, boolean marker) {
    }
}

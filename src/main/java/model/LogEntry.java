package model;

import java.util.Date;

/** One line of the lock service's session log. */
public final class LogEntry {

    public Date time;

    public String message;

    /** The arguments carry no data; the entry is filled in through its fields. */
    public LogEntry(int defaults, boolean marker) {
    }
}

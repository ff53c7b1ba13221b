package events;

/** A piece of work that a dispatcher can be asked about (TaskRunner kind 6). */
public interface Request {
}

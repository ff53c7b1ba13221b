package work;

/** Something that happened to a piece of work, told to events.Listener. */
public interface Event {
}

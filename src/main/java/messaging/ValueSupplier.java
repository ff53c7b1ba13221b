package messaging;

/** Work that gives a value or fails; TaskRunner kind 4 completes a task with it. */
public interface ValueSupplier {
    Object get() throws Exception;
}

package inject;

/** A value given on demand. */
public interface Result {
    Object get();
}

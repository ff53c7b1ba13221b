package locks;

/** Something held while a command runs, released after it, also when it throws (kinds 12, 17). */
public interface Releasable {
    void release();
}

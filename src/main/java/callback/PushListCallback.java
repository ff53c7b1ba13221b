package callback;

/** What the push list screen is told by its list. */
public interface PushListCallback {
}

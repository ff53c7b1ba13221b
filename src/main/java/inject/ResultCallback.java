package inject;

/** Hears the result of a components.DeferredResult once it is provided. */
public interface ResultCallback {
    void onResult(Result result);
}

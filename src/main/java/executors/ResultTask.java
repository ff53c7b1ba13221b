package executors;

import java.util.concurrent.CompletableFuture;

/** A future that is resolved from outside with a value or an error (TaskRunner kind 11). */
public final class ResultTask extends CompletableFuture<Object> {

    public void set(Object value) {
        complete(value);
    }

    public void setError(Exception error) {
        completeExceptionally(error);
    }
}

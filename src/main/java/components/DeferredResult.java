package components;

import inject.ResultCallback;

/**
 * A result that is provided later, once only (TaskRunner kind 8). value is UNSET until then; the
 * callback hears the result when it comes.
 */
public final class DeferredResult {
    public static final Object UNSET = new Object();

    public volatile Object value = UNSET;
    public ResultCallback callback;

    public DeferredResult(ResultCallback callback) {
        this.callback = callback;
    }
}

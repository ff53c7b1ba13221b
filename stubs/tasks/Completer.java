package tasks;

/**
 * Stand-in for Play services' TaskCompletionSource (an AAR library): the side that completes
 * its task.
 */
public class Completer {
    public final Task task = new Task();

    public void complete(Object result) {
        task.setResult(result);
    }
}

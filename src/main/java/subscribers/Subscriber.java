package subscribers;

/** Takes the body of each message sent to it (TaskRunner kind 7). */
public interface Subscriber {
    void accept(Object body);
}

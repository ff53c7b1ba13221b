package messages;

/** A message for subscribers; its body is read when it is delivered (TaskRunner kind 7). */
public final class Message {
    public final Object body;

    public Message(Object body) {
        this.body = body;
    }
}

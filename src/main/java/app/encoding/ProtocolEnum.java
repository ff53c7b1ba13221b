package app.encoding;

/** An enum that is written as its own number rather than its ordinal. */
public interface ProtocolEnum {

    int getNumber();
}

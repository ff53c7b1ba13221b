package app.encoding;

/** The property type under which a field descriptor keeps its protobuf config. */
public interface Protobuf {
}

package app.encoding;

/** A field's protobuf config: its field number. */
public final class ProtobufConfig implements Protobuf {

    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }
}

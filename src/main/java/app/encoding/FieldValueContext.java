/*
 * Lets a TypedValueEncoder write a single value for the field the ProtobufDataEncoder is currently
 * encoding. Strings go to encodeObject, and booleans go to encodeInt as 1 or 0, using the
 * encoder's skipDefault setting.
 */
package app.encoding;

import java.io.IOException;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueEncoderContext;

public final class FieldValueContext implements ValueEncoderContext {

    public final ProtobufDataEncoder encoder;
    public FieldDescriptor field;
    public boolean written = false;
    public boolean skipDefault = false;

    public FieldValueContext(ProtobufDataEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final ValueEncoderContext addString(String str) throws IOException {
        // Only one value is allowed per use. ProtobufDataEncoder resets written, field and
        // skipDefault before each TypedValueEncoder call.
        if (written) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        written = true;
        encoder.encodeObject(field, str, skipDefault);
        return this;
    }

    @Override
    public final ValueEncoderContext addBoolean(boolean value) throws IOException {
        if (written) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        written = true;
        encoder.encodeInt(field, value ? 1 : 0, skipDefault);
        return this;
    }
}

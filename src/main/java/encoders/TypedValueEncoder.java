package encoders;

import java.io.IOException;

/** Writes a value type as a single scalar into the current field. */
public interface TypedValueEncoder {

    void encode(Object value, ValueEncoderContext context) throws IOException;
}

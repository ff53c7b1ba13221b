package encoders;

import java.io.IOException;

/** Writes an object's fields into the context, one append call a field. */
public interface ObjectEncoder {

    void encode(Object value, ObjectEncoderContext context) throws IOException;
}

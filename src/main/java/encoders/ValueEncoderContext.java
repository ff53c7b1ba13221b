package encoders;

import java.io.IOException;

/** Takes the one value a TypedValueEncoder writes. */
public interface ValueEncoderContext {

    ValueEncoderContext addString(String value) throws IOException;

    ValueEncoderContext addBoolean(boolean value) throws IOException;
}

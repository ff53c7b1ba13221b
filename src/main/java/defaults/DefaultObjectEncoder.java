/*
 * Acts as the ObjectEncoder for map entries when kind is 1, handing the key and then the value to
 * the context, which encodes each by its own type. Other kinds throw, naming the value's class.
 */
package defaults;

import java.io.IOException;
import java.util.Map;

import app.encoding.ProtobufDataEncoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

/** Kind 1 writes a map entry as its key and value fields; any other kind refuses the value. */
public final class DefaultObjectEncoder implements ObjectEncoder {

    public final int kind;

    public DefaultObjectEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        if (kind == 1) {
            // With kind 1, a value that is not an entry fails here with ClassCastException, not
            // EncodingException.
            Map.Entry entry = (Map.Entry) value;
            context.appendField(ProtobufDataEncoder.KEY_DESCRIPTOR, entry.getKey());
            context.appendField(ProtobufDataEncoder.VALUE_DESCRIPTOR, entry.getValue());
            return;
        }
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}

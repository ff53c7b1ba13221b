package encoders;

import java.io.IOException;

/** Takes the fields of a message as an ObjectEncoder hands them on. */
public interface ObjectEncoderContext {

    ObjectEncoderContext appendField(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext appendLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext appendInt(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext appendDouble(FieldDescriptor field, double value) throws IOException;

    ObjectEncoderContext appendBoolean(FieldDescriptor field, boolean value) throws IOException;
}

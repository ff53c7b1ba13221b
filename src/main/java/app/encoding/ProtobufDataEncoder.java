/*
 * Writes objects in the protocol-buffer wire format to an output stream. Each field number comes
 * from the Protobuf config in the FieldDescriptor's properties. Every value starts with a tag
 * varint, (field number << 3) | wire type, followed by its payload. encodeObject dispatches on the
 * value's runtime type. Registered ObjectEncoders and unrecognised objects become length-delimited
 * nested messages through encodeNested, which runs the encoder twice: first into a
 * CountingOutputStream to learn the length, then for real.
 */
package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import defaults.DefaultObjectEncoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.FieldProperties;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.TypedValueEncoder;

public final class ProtobufDataEncoder implements ObjectEncoderContext {

    public static final DefaultObjectEncoder DEFAULT_CONTEXT;
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final Charset UTF_8;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public final DefaultObjectEncoder fallbackEncoder;
    public final HashMap objectEncoders;
    /**
     * encodeNested swaps this for a counting stream during its sizing pass and restores it
     * afterwards.
     */
    public OutputStream output;
    public final HashMap valueEncoders;
    /**
     * A single shared context serves every TypedValueEncoder call and is reset before each one.
     */
    public final FieldValueContext valueContext = new FieldValueContext(this);

    static {
        UTF_8 = Charset.forName("UTF-8");
        KEY_DESCRIPTOR = new FieldDescriptor("key", FieldProperties.readOnly(FieldProperties.of(Protobuf.class, new ProtobufConfig(1))));
        VALUE_DESCRIPTOR = new FieldDescriptor("value", FieldProperties.readOnly(FieldProperties.of(Protobuf.class, new ProtobufConfig(2))));
        DEFAULT_CONTEXT = new DefaultObjectEncoder(1);
    }

    public ProtobufDataEncoder(ByteArrayOutputStream byteArrayOutputStream, HashMap objectEncoders, HashMap valueEncoders, DefaultObjectEncoder fallbackEncoder) {
        output = byteArrayOutputStream;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Throws EncodingException when the descriptor carries no Protobuf config.
     */
    public static int getFieldNumber(FieldDescriptor descriptor) {
        Protobuf protobuf = (Protobuf) descriptor.properties.get(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return ((ProtobufConfig) protobuf).tag;
    }

    @Override
    public final ObjectEncoderContext appendField(FieldDescriptor field, Object value) throws IOException {
        // The append methods pass skipDefault true, so null, empty and zero values write nothing.
        encodeObject(field, value, true);
        return this;
    }

    public final void encodeDouble(FieldDescriptor fieldDescriptor, double value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0.0d) {
            return;
        }
        // Wire type 1 is a fixed 8-byte little-endian value. Example: field 3 gets tag (3 << 3) |
        // 1 = 25.
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 1);
        output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }

    @Override
    public final ObjectEncoderContext appendLong(FieldDescriptor field, long value) throws IOException {
        // Zero is always skipped. Other values use wire type 0 and the 64-bit varint writer.
        if (value != 0) {
            Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
            if (protobuf == null) {
                throw new EncodingException("Field has no @Protobuf config");
            }
            writeVarint32(((ProtobufConfig) protobuf).tag << 3);
            writeVarint64(value);
        }
        return this;
    }

    @Override
    public final ObjectEncoderContext appendInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
        encodeInt(fieldDescriptor, value, true);
        return this;
    }

    public final void encodeInt(FieldDescriptor fieldDescriptor, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        Protobuf protobuf = (Protobuf) fieldDescriptor.properties.get(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        // Wire type 0, so the tag is just the field number shifted left by 3; field 2 gives tag
        // 16.
        writeVarint32(((ProtobufConfig) protobuf).tag << 3);
        writeVarint32(value);
    }

    @Override
    public final ObjectEncoderContext appendDouble(FieldDescriptor fieldDescriptor, double value) throws IOException {
        encodeDouble(fieldDescriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext appendBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        encodeInt(fieldDescriptor, value ? 1 : 0, true);
        return this;
    }

    public final void encodeObject(FieldDescriptor field, Object value, boolean skipDefault) throws IOException {
        // null writes nothing, even when skipDefault is false.
        if (value == null) {
            return;
        }
        if (value instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) value;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // Wire type 2: a byte-length varint followed by the UTF-8 bytes. Example: "hi" in
            // field 1 gives 0A 02 68 69.
            writeVarint32((getFieldNumber(field) << 3) | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            output.write(bytes);
            return;
        } else if (value instanceof Collection) {
            // Each element is written as a repeat of the same field, with skipDefault false so
            // that zero or empty elements are kept.
            Iterator it = ((Collection) value).iterator();
            while (it.hasNext()) {
                encodeObject(field, it.next(), false);
            }
            return;
        } else if (value instanceof Map) {
            Iterator entries = ((Map) value).entrySet().iterator();
            while (entries.hasNext()) {
                // Each map entry becomes a nested message encoded by DEFAULT_CONTEXT, and empty
                // entries are kept.
                encodeNested(DEFAULT_CONTEXT, field, (Map.Entry) entries.next(), false);
            }
            return;
        } else if (value instanceof Double) {
            encodeDouble(field, ((Double) value).doubleValue(), skipDefault);
            return;
        } else if (value instanceof Float) {
            float floatValue = ((Float) value).floatValue();
            if (!skipDefault || floatValue != 0.0f) {
                // Wire type 5 is a fixed 4-byte little-endian float.
                writeVarint32((getFieldNumber(field) << 3) | 5);
                output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
                return;
            }
            return;
        } else if (value instanceof Number) {
            // Double and Float are tested earlier so they are not truncated here; any other Number
            // is widened to long and written as a varint.
            long longValue = ((Number) value).longValue();
            if (!skipDefault || longValue != 0) {
                Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
                if (protobuf == null) {
                    throw new EncodingException("Field has no @Protobuf config");
                }
                writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                writeVarint64(longValue);
                return;
            }
            return;
        } else if (value instanceof Boolean) {
            encodeInt(field, ((Boolean) value).booleanValue() ? 1 : 0, skipDefault);
            return;
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (skipDefault && bytes.length == 0) {
                return;
            }
            // Raw bytes use the same length-delimited layout as strings.
            writeVarint32((getFieldNumber(field) << 3) | 2);
            writeVarint32(bytes.length);
            output.write(bytes);
            return;
        } else {
            // Encoders are found by the value's exact class, so a subclass does not match an
            // encoder registered for its parent. ObjectEncoders are tried before
            // TypedValueEncoders.
            ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(value.getClass());
            if (objectEncoder != null) {
                encodeNested(objectEncoder, field, value, skipDefault);
                return;
            }
            TypedValueEncoder typedValueEncoder = (TypedValueEncoder) valueEncoders.get(value.getClass());
            if (typedValueEncoder != null) {
                FieldValueContext fieldValueContext = valueContext;
                fieldValueContext.written = false;
                fieldValueContext.field = field;
                fieldValueContext.skipDefault = skipDefault;
                typedValueEncoder.encode(value, fieldValueContext);
                return;
            } else if (value instanceof ProtocolEnum) {
                // Enums pass skipDefault true, so number or ordinal 0 is never written, whatever
                // the caller asked.
                encodeInt(field, ((ProtocolEnum) value).getNumber(), true);
                return;
            } else if (value instanceof Enum) {
                encodeInt(field, ((Enum) value).ordinal(), true);
                return;
            } else {
                // Any other object is encoded as a nested message by the fallback encoder.
                encodeNested(fallbackEncoder, field, value, skipDefault);
                return;
            }
        }
    }

    public final void encodeNested(ObjectEncoder objectEncoder, FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        long length;
        // 先にサイズだけを数えてから本体を書き込む
        try (CountingOutputStream countingOutputStream = new CountingOutputStream()) {
            countingOutputStream.count = 0L;
            OutputStream previous = output;
            // The finally block restores the real stream even if the sizing pass throws.
            output = countingOutputStream;
            try {
                objectEncoder.encode(obj, this);
            } finally {
                output = previous;
            }
            length = countingOutputStream.count;
        }
        // An object that encodes to no bytes is omitted entirely when defaults are skipped.
        if (skipDefault && length == 0) {
            return;
        }
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
        // The length prefix comes from the first pass, so the encoder must write exactly the same
        // bytes on the second call.
        writeVarint64(length);
        objectEncoder.encode(obj, this);
    }

    public final void writeVarint32(int value) throws IOException {
        // Emits 7 bits per byte, least significant first, setting the high bit while more bits
        // remain. Example: 300 gives AC 02.
        while ((value & -128) != 0) {
            output.write((value & 127) | 128);
            value >>>= 7;
        }
        output.write(value & 127);
    }

    public final void writeVarint64(long value) throws IOException {
        // Uses the same scheme as writeVarint32; the unsigned shift makes a negative long take 10
        // bytes.
        while (((-128) & value) != 0) {
            output.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        output.write(((int) value) & 127);
    }
}

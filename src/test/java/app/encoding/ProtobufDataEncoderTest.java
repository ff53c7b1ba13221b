/*
 * Tests ProtobufDataEncoder by encoding a chain of fields into a byte stream and comparing the
 * exact protobuf wire bytes, then by checking the messages of three refused fields. field()
 * attaches the tag through a Protobuf config. Inner objects go through a registered ObjectEncoder,
 * and Label values go through a TypedValueEncoder that each test supplies.
 */
package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import defaults.DefaultObjectEncoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.FieldProperties;
import encoders.ObjectEncoder;
import encoders.TypedValueEncoder;

public class ProtobufDataEncoderTest {

    enum Color { RED, GREEN, BLUE }

    /**
     * getNumber() returns 9, so HIGH is written as 9 rather than its ordinal 0; plain Color values
     * are written by ordinal, BLUE as 2.
     */
    enum Level implements ProtocolEnum {
        HIGH;

        @Override
        public int getNumber() {
            return 9;
        }
    }

    static final class Inner {
        final int n;

        Inner(int n) {
            this.n = n;
        }
    }

    static final class Label {
        final String text;

        Label(String text) {
            this.text = text;
        }
    }

    static FieldDescriptor field(String name, int tag) {
        // The field number comes from the ProtobufConfig tag, held in read-only properties under
        // the Protobuf annotation type.
        return new FieldDescriptor(name, FieldProperties.readOnly(FieldProperties.of(Protobuf.class, new ProtobufConfig(tag))));
    }

    /**
     * Writes Inner.n as field 1 of the nested message.
     */
    static final ObjectEncoder INNER = (value, ctx) -> ctx.appendInt(field("n", 1), ((Inner) value).n);

    static ProtobufDataEncoder encoder(ByteArrayOutputStream out, TypedValueEncoder labelEncoder) {
        HashMap objectEncoders = new HashMap();
        objectEncoders.put(Inner.class, INNER);
        HashMap valueEncoders = new HashMap();
        valueEncoders.put(Label.class, labelEncoder);
        return new ProtobufDataEncoder(out, objectEncoders, valueEncoders, new DefaultObjectEncoder(0));
    }

    /**
     * Narrows ints to bytes, so values such as 0xAC can be listed without casts.
     */
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void encodesAnObjectGraphToWireBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtobufDataEncoder encoder = encoder(out, (value, ctx) -> ctx.addString(((Label) value).text));
        Map<String, Integer> counts = new HashMap<>();
        counts.put("k", 5);

        encoder.appendField(field("name", 1), "ab")
                .appendField(field("inner", 2), new Inner(300))
                .appendField(field("ids", 3), Arrays.asList(1L, 0L))
                .appendField(field("counts", 4), counts)
                .appendDouble(field("ratio", 5), 1.0d)
                .appendField(field("scale", 6), 1.0f)
                .appendField(field("color", 7), Color.BLUE)
                .appendField(field("level", 8), Level.HIGH)
                .appendField(field("label", 9), new Label("x"))
                .appendLong(field("zero", 10), 0L)
                .appendBoolean(field("flag", 11), true);

        // Each key byte is field number shifted left 3 bits OR wire type: 0x0A is 1<<3|2 for a
        // string, and 0x29 is 5<<3|1 for a fixed64 double. In the nested message, 300 is the
        // varint 0xAC 0x02: the low 7 bits 0x2C with the continuation bit set, then 2. The list
        // writes 0x18 before each element. Field 10 has no 0x50 because the zero long is omitted.
        assertArrayEquals(bytes(
                0x0A, 0x02, 'a', 'b',
                0x12, 0x03, 0x08, 0xAC, 0x02,
                0x18, 0x01, 0x18, 0x00,
                0x22, 0x05, 0x0A, 0x01, 'k', 0x10, 0x05,
                0x29, 0, 0, 0, 0, 0, 0, 0xF0, 0x3F,
                0x35, 0, 0, 0x80, 0x3F,
                0x38, 0x02,
                0x40, 0x09,
                0x4A, 0x01, 'x',
                0x58, 0x01), out.toByteArray());
    }

    @Test
    public void refusesWhatItCannotEncode() {
        ProtobufDataEncoder encoder = encoder(new ByteArrayOutputStream(),
                (value, ctx) -> ctx.addString("a").addBoolean(true));

        // A descriptor with an empty property map carries no Protobuf config.
        EncodingException noConfig = assertThrows(EncodingException.class,
                () -> encoder.appendField(new FieldDescriptor("bare", new HashMap()), "text"));
        assertTrue(noConfig.getMessage().contains("no @Protobuf config"));

        // This value encoder writes two values for one field, a string and then a boolean, which
        // is refused.
        EncodingException twice = assertThrows(EncodingException.class,
                () -> encoder.appendField(field("label", 1), new Label("x")));
        assertTrue(twice.getMessage().contains("second value"));

        // A plain Object matches no encoder registered in either map.
        EncodingException unknown = assertThrows(EncodingException.class,
                () -> encoder.appendField(field("other", 2), new Object()));
        assertTrue(unknown.getMessage().contains("Couldn't find encoder"));
    }
}

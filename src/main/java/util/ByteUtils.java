package util;

/** Hex text and big-endian numbers in byte arrays, as the lock protocol uses them. */
public final class ByteUtils {

    public static String toHex(byte[] data) {
        return data == null ? "" : toHex(data.length, data);
    }

    /** The first {@code length} bytes (at most all of them) as hex digits. */
    public static String toHex(int length, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, data.length); i++) {
            sb.append(String.format("%02X", data[i] & 255));
        }
        return sb.toString();
    }

    /** The first {@code length} bytes as hex, 16 to a line, for the log. */
    public static String dump(int length, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, data.length); i++) {
            sb.append(i % 16 == 0 ? "\n" : " ").append(String.format("%02X", data[i] & 255));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** An unsigned big-endian number of {@code length} bytes. */
    public static long readValue(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 255);
        }
        return value;
    }

    public static int readInt(byte[] data, int offset, int length) {
        return (int) readValue(data, offset, length);
    }

    /** A 4-byte big-endian int. */
    public static int readInt(int offset, byte[] data) {
        return readInt(data, offset, 4);
    }

    public static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }
}

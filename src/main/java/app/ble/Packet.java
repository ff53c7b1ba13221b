package app.ble;

/**
 * Settings of the connected device; {@code encrypted} selects the ALV3 frame layout.
 */
public final class Packet {

    public long timestamp;

    public int count;

    public byte code;

    public boolean encrypted = false;

    public String text;

}

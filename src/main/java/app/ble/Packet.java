package app.ble;

/**
 * What a lock's advertisement tells: its room, room type and RSSI offset, and its address;
 * {@code encrypted} selects the ALV3 frame layout.
 */
public final class Packet {

    public long room;

    public int roomType;

    public byte rssiOffset;

    public boolean encrypted = false;

    public String address;

}

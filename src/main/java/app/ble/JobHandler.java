package app.ble;

/**
 * The base of the lock service's job handlers. The service calls one method per protocol event; a
 * job overrides the events it handles and the rest do nothing.
 */
public abstract class JobHandler {

    /** Connected, with notifications on: the job may send its first message. */
    public void onConnected() {
    }

    /** 0x0203: the lock asks to store an audit record. */
    public void onAuditRequest(byte[] data) {
    }

    /** The lock acknowledged the last message sent. */
    public void onTxEnd() {
    }

    /** 0x0205: the lock's answer to the card data. */
    public void onAuthResponse(byte[] data, int length) {
    }

    /** 0x0202: key information from an issuing device. */
    public void onKeyInfo(int length, byte[] data) {
    }

    /** The answer to a key exchange request. */
    public void onKeyExchangeResponse(int length, byte[] data) {
    }

    /** The answer to a key load request. */
    public void onKeyLoadResponse(byte[] data, int length) {
    }

    /** 0x0201: the card data of a key from an issuing device. */
    public void onCardData(int length, byte[] data) {
    }
}

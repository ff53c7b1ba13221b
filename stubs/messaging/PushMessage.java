package messaging;

import collections.DataMap;

import java.util.Map;

/** Stand-in for Firebase Cloud Messaging's RemoteMessage (an AAR library): a data message. */
public class PushMessage {
    private final DataMap data;

    public PushMessage(DataMap data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}

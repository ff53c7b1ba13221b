package adid;

import android.content.Context;

import common.ServiceUnavailableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' AdvertisingIdClient (an AAR library): there are no Play services on
 * this machine, so this process answers one advertising id of its own, made once.
 */
public final class AdIdClient {
    private static final String ID = UUID.randomUUID().toString();

    public static AdIdInfo getInfo(Context context) throws ServiceUnavailableException, IOException {
        return new AdIdInfo(ID);
    }
}

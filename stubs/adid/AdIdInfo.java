package adid;

/** Stand-in for Play services' AdvertisingIdClient.Info (an AAR library): the advertising id. */
public class AdIdInfo {
    public final String id;

    public AdIdInfo(String id) {
        this.id = id;
    }
}

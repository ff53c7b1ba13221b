package transport;

/** Sends events under one config. */
public final class Transport {
    public final Config config;

    public Transport(Config config) {
        this.config = config;
    }
}

package options;

/**
 * A named load option with the value it has when the LoadOptions don't set it.
 */
public final class LoadOption {

    public final String key;
    public final Object defaultValue;

    private LoadOption(Object defaultValue, String key) {
        this.defaultValue = defaultValue;
        this.key = key;
    }

    public static LoadOption create(Object defaultValue, String key) {
        return new LoadOption(defaultValue, key);
    }
}

package options;

import java.util.HashMap;

/**
 * The options of one load, by option name.
 */
public final class LoadOptions {

    private final HashMap<String, Object> values = new HashMap<>();

    public LoadOptions set(LoadOption option, Object value) {
        values.put(option.key, value);
        return this;
    }

    /** The value set for the option, else its default. */
    public Object get(LoadOption option) {
        return values.containsKey(option.key) ? values.get(option.key) : option.defaultValue;
    }
}

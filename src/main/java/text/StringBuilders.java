package text;

/** Starts a message around a number. */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder join(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}

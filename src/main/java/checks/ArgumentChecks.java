package checks;

/** Null checks for arguments and values that must be present. */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Whether both are null or first equals second. */
    public static boolean matches(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}

package runtime;

/**
 * Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics under other
 * names): a null parameter or value fails at once with its name.
 */
public final class ArgumentChecks {

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}

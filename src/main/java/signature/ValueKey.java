package signature;

/**
 * A cache key made of one value: keys of equal values are equal.
 */
public final class ValueKey {

    public final Object value;

    public ValueKey(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueKey && value.equals(((ValueKey) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

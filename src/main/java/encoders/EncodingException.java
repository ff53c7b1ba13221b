package encoders;

/** A value that can't be encoded. */
public final class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }
}

package buffers;

import stream.BufferedSource;
import stream.Source;

/** Puts a read-ahead buffer in front of a source. */
public final class Buffers {

    private Buffers() {
    }

    public static BufferedSource buffer(Source source) {
        return new BufferedSource(source);
    }
}

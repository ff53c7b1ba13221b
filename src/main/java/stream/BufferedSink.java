package stream;

import java.io.BufferedOutputStream;

/** Gathers small writes into larger ones; close() pushes what is left into the sink and closes it. */
public final class BufferedSink extends BufferedOutputStream {

    public BufferedSink(Sink sink) {
        super(sink);
    }
}

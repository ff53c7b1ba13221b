package stream;

import java.io.IOException;
import java.io.InputStream;

/** Where bytes are read from; a single byte goes through the array read. */
public abstract class Source extends InputStream {

    @Override
    public abstract int read(byte[] bytes, int offset, int count) throws IOException;

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }
}

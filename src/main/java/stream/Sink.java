package stream;

import java.io.IOException;
import java.io.OutputStream;

/** Where bytes are written; a single byte goes through the array write. */
public abstract class Sink extends OutputStream {

    @Override
    public abstract void write(byte[] bytes, int offset, int count) throws IOException;

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }
}

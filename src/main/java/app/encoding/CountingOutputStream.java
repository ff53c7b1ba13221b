/*
 * Discards every byte written and only adds it to count, so an encoder can measure its output size
 * without producing any output.
 */
package app.encoding;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    public long count;

    @Override
    public final void write(int unused) {
        count++;
    }

    @Override
    public final void write(byte[] buffer) {
        count += buffer.length;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) {
        // Checks bounds as OutputStream.write does; the final test catches offset + length
        // overflowing int.
        if (offset >= 0 && offset <= buffer.length && length >= 0 &&
                (offset + length) <= buffer.length && (offset + length) >= 0) {
            count += length;
            return;
        }
        throw new IndexOutOfBoundsException();
    }
}

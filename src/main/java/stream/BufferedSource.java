package stream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads ahead from a stream, and reads CRLF-ended lines as HTTP/1.1 heads are written. */
public final class BufferedSource extends BufferedInputStream {

    public BufferedSource(InputStream in) {
        super(in);
    }

    /** The next line without its line end, or null when the stream ends before a line end. */
    public String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = read()) != '\n') {
            if (b == -1) {
                return null;
            }
            line.write(b);
        }
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}

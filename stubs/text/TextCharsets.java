package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stand-in for the Kotlin runtime's Charsets (kotlin.text.Charsets under other names). */
public final class TextCharsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;
}

package collections;

import java.util.HashMap;

/** Stand-in for the library's map that holds a push message's data: keys and values are text. */
public class DataMap extends HashMap<String, String> {
}

package protocol;

/** What an HTTP method allows. */
public final class HttpMethods {

    private HttpMethods() {
    }

    public static boolean permitsRequestBody(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }
}

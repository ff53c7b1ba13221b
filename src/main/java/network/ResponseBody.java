package network;

/** The body of a response. */
public abstract class ResponseBody {

    /** The number of bytes the body holds, or -1 when only its end tells. */
    public abstract long contentLength();
}

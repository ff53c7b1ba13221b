package services;

/** Stand-in for Play services' status code names (an AAR library). */
public final class StatusCodes {

    public static String getName(int status) {
        return status == 0 ? "SUCCESS" : "STATUS " + status;
    }
}

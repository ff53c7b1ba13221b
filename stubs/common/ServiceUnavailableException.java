package common;

/** Stand-in for Play services' GooglePlayServicesNotAvailableException (an AAR library). */
public class ServiceUnavailableException extends Exception {
}

package com.google.android.gms.common;

/** Stand-in for Play services' GooglePlayServicesNotAvailableException (an AAR library). */
public class GooglePlayServicesNotAvailableException extends Exception {
}

package androidx.profileinstaller;

/**
 * Stand-in for androidx.profileinstaller's initializer (an AAR library). TaskRunner kind 15 is its
 * delayed install step and needs nothing of it but the object.
 */
public class ProfileInstallerInitializer {
}

package appcore;

/**
 * Stand-in for FirebaseApp (an AAR library): the one default app that Firebase services belong
 * to. No Firebase project configuration is read on this machine.
 */
public final class AppProvider {
    private static final AppProvider DEFAULT = new AppProvider();

    public static AppProvider getDefault() {
        return DEFAULT;
    }
}

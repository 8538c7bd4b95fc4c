// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: keeps the collection switch; reports nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /**
     * Both are dropped, unlike Crashlytics, which reports them.
     */
    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}

// Stand-in for Fabric Crashlytics 2.x's com.crashlytics.android.Crashlytics: logged exceptions go nowhere.
package com.crashlytics.android;

public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
    }

    public static void log(String message) {
    }
}

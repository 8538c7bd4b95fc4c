package com.vb.mcpk.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the preference flag that tells whether the app is running: set while at least one of its
 * activities is started, cleared when the last one stops. SplashActivity reads it to decide
 * between a cold start and routing straight away.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final AppManager application;
    private int startedActivities = 0;

    public ApplicationLifecycleHandler(AppManager application) {
        this.application = application;
        // Registered while the process starts, before any activity: a flag left by an earlier
        // process is stale.
        application.getPref().setAppRunning(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        application.getPref().setAppRunning(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.getPref().setAppRunning(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            application.getPref().setAppRunning(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

// Stand-in for OneSignal 3.x's OneSignal: init only records its settings; idsAvailable hands out a
// device (player) id made once per process, and a null push token as on a device that has no push
// registration. Tests can read the id with getStandInUserId or set both with setStandInIds.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static String userId = UUID.randomUUID().toString();
    private static String registrationId;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** As in OneSignal, the handler runs on the main thread: at once when called there, else posted. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        final String user;
        final String registration;
        synchronized (OneSignal.class) {
            user = userId;
            registration = registrationId;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(user, registration);
            }
        };
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    public static synchronized String getStandInUserId() {
        return userId;
    }

    public static synchronized void setStandInIds(String userId, String registrationId) {
        OneSignal.userId = userId;
        OneSignal.registrationId = registrationId;
    }

    public static class Builder {

        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
        }
    }
}

// Stand-in for the Facebook Android SDK's FacebookSdk: there is nothing to start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}

// Stand-in for the Facebook Android SDK's ShareDialog: shows nothing and posts nothing; it keeps the
// last shared content, which getLastSharedContent returns (for tests).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {

    private static ShareContent lastSharedContent;

    public static synchronized void show(Activity activity, ShareContent shareContent) {
        lastSharedContent = shareContent;
    }

    public static synchronized ShareContent getLastSharedContent() {
        return lastSharedContent;
    }
}

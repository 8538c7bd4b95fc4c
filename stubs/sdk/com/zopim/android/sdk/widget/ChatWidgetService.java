// Stand-in for Zopim Chat SDK 1.x's ChatWidgetService: there is no floating chat widget to turn off.
package com.zopim.android.sdk.widget;

public class ChatWidgetService {

    public static void disable() {
    }
}

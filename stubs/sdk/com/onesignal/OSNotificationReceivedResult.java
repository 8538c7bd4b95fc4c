// Stand-in for OneSignal 3.x's OSNotificationReceivedResult: a received push as handed to
// NotificationExtenderService.onNotificationProcessing.
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}

// Stand-in for OneSignal 3.x's OSNotificationPayload: the parts of a push that NotificationExtenderService
// reads from it.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;
}

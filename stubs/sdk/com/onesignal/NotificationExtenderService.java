// Stand-in for OneSignal 3.x's NotificationExtenderService: an IntentService to which a push is handed
// as the push service hands it: an intent whose extra "json_payload" holds the push as JSON,
// {"title": ..., "alert": <body>, "custom": {"i": <notification id>, "a": {<additional data>}}}
// ("custom" may also be that object as a string). newPushIntent builds such an intent. Each push is
// given to onNotificationProcessing on a worker thread; processIntent does the same on the calling
// thread. Nothing else of OneSignal's display happens.
package com.onesignal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public abstract class NotificationExtenderService extends IntentService {

    public static final String EXTRA_JSON_PAYLOAD = "json_payload";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /** Return true to keep OneSignal from showing its own notification. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            processIntent(intent);
        }
    }

    /**
     * Builds the received result from the intent's payload and returns what onNotificationProcessing
     * returns; false when the intent carries no payload that parses.
     */
    public boolean processIntent(Intent intent) {
        String json = intent.getStringExtra(EXTRA_JSON_PAYLOAD);
        if (json == null) {
            return false;
        }
        try {
            JSONObject push = new JSONObject(json);
            Object customValue = push.opt("custom");
            JSONObject custom = customValue instanceof JSONObject ? (JSONObject) customValue
                    : new JSONObject(push.optString("custom", "{}"));
            OSNotificationPayload payload = new OSNotificationPayload();
            payload.notificationID = custom.optString("i", null);
            payload.title = push.optString("title", null);
            payload.body = push.optString("alert", null);
            payload.additionalData = custom.optJSONObject("a");
            OSNotificationReceivedResult result = new OSNotificationReceivedResult();
            result.payload = payload;
            return onNotificationProcessing(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** An intent for the service that carries one push with the given text and additional data. */
    public static Intent newPushIntent(Context context, Class<? extends NotificationExtenderService> service,
                                       String title, String body, JSONObject additionalData) {
        try {
            JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString());
            if (additionalData != null) {
                custom.put("a", additionalData);
            }
            JSONObject push = new JSONObject().put("custom", custom.toString());
            if (title != null) {
                push.put("title", title);
            }
            if (body != null) {
                push.put("alert", body);
            }
            return new Intent(context, service).putExtra(EXTRA_JSON_PAYLOAD, push.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

// Stand-in for Firebase Cloud Messaging's RemoteMessage: the data payload of one message.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class RemoteMessage {

    private final ArrayMap<String, String> data = new ArrayMap<>();

    /** The message's data: every extra of the delivering intent whose value is a string. */
    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    /** Like the real SDK's, the map is an androidx ArrayMap. */
    public Map<String, String> getData() {
        return data;
    }
}

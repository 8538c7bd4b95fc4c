/*
 * Extends the Firebase messaging service without overriding anything, adding only a log tag
 * constant.
 */
package com.vb.mcpk.customclasses.pushnotification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FireBaseInstanceIDService extends FirebaseMessagingService {
    public static final String TAG = FireBaseInstanceIDService.class.getSimpleName() + " ";
}

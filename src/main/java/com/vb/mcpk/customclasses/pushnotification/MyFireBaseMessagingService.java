/*
 * Handles incoming FCM data messages. It builds a post item from the post id, title and image-url
 * fields, wraps a launch of SplashActivity carrying those values in a PendingIntent, and passes
 * both to PushNotificationTask to show the notification. It then sends a receipt ping through
 * TrackingService with the auth token, the FCM token and the app version name. Any exception along
 * the way is caught, and it is sent to Crashlytics only when a network is available.
 */
package com.vb.mcpk.customclasses.pushnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.NotificationTrackingModel;
import com.vb.mcpk.screens.splashscreen.SplashActivity;
import com.vb.mcpk.serviestask.PushNotificationTask;
import com.vb.mcpk.serviestask.TrackingService;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * The catch block casts this field to AppManager, so the application context must be that
     * class.
     */
    private Context application;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("onMessageReceived", remoteMessage.getData().toString());
        // Must be set before sendNotification, which passes it to the notification task.
        application = getApplicationContext();
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        try {
            // Messages without a data payload are ignored: no notification is shown and no ping is
            // sent.
            if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                // If getData returns some other Map type, this cast throws, and the catch below
                // logs the error, so nothing is shown.
                ArrayMap<String, String> data = (ArrayMap<String, String>) remoteMessage.getData();
                Log.e("notification_data", data.toString());
                Intent intent = new Intent(this, SplashActivity.class);
                // A missing or non-numeric post id makes parseInt throw a NumberFormatException,
                // so the message is dropped by the catch.
                CategoryPostsModel postItem = new CategoryPostsModel(Integer.parseInt(data.get(Constants.POST_ID)), "", data.get(Constants.POST_TITLE), data.get(Constants.POST_IMAGE_URL));
                Bundle bundle = new Bundle();
                // Stored as a long, so the screen reading the extras must use getLong for this
                // key.
                bundle.putLong(Constants.POST_ID, postItem.postId);
                bundle.putString(Constants.POST_TITLE, postItem.postTitle);
                bundle.putString(Constants.POST_IMAGE_URL, postItem.thumbnailUrl);
                bundle.putBoolean(Constants.IS_NOTIFICATION, true);
                intent.putExtras(bundle);
                // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity at the top of the task
                // is reused and receives the new intent, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The notification id is the request code, so each notification keeps its own extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) postItem.postId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Create a notification
                new PushNotificationTask(application, pendingIntent, postItem).execute();
                //kpi tracking
                String token = AppUtils.getToken();
                // Tracking runs after the notification task has started, so a failure here, such
                // as a package lookup error, does not stop the notification.
                String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                String fcmId = FirebaseInstanceId.getInstance().getToken();
                NotificationTrackingModel item = new NotificationTrackingModel(postItem.postId, fcmId, currentVersion);
                TrackingService trackingService = new TrackingService();
                trackingService.receiveNotificationPing(token, item);
            }
        } catch (Exception e) {
            if (AppUtils.isNetworkAvailable(this)) {
                ((AppManager) application).getCrashlytics();
                Crashlytics.logException(new Exception(MyFireBaseMessagingService.class.getSimpleName() + " " + e.getMessage() + AppUtils.getCurrentDateTime()));
            }
            e.printStackTrace();
        }
    }
}

/*
 * Intercepts OneSignal pushes, reads the payload's additional data and posts its own Android
 * notification in place of OneSignal's. A payload with a non-null question_id takes the community
 * path, a big-text notification built by showNotification. Any other payload is treated as a
 * recipe post: it gets custom RemoteViews layouts, a thumbnail downloaded through Picasso, and a
 * receipt ping sent through TrackingService once OneSignal reports its ids. Both paths open
 * SplashActivity with extras, and the question or post id, cast to int, serves as both the
 * notification id and the PendingIntent request code. The application field is set at the start of
 * onNotificationProcessing and read by the later methods, so they rely on that order. Parse and
 * build failures are printed and swallowed, and processing still returns true.
 */
package com.vb.mcpk.customclasses.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;
import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.NotificationTrackingModel;
import com.vb.mcpk.screens.splashscreen.SplashActivity;
import com.vb.mcpk.serviestask.TrackingService;
import com.vb.mcpk.utils.AppUtils;

import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {
    public static final String TAG = NotificationExtender.class.getSimpleName() + " ";

    /**
     * Reassigned on every processing call; the show methods read it, so they must run only after
     * onNotificationProcessing has set it.
     */
    private Context application;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        application = getApplicationContext();
        try {
            JSONObject data = receivedResult.payload.additionalData;
            // An empty data object posts nothing, yet the method still returns true, so no
            // notification appears at all; a null data object throws here and ends in the catch
            // with the same result.
            if (data.length() > 0) {
                // isNull is true both for a missing key and for a JSON null, so either case falls
                // through to the recipe path.
                if (!data.isNull("question_id")) {
                    showCommunityNotification(data);
                } else {
                    showRecipeNotification(data);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default OneSignal notification is always suppressed.
        return true;

    }

    private void showCommunityNotification(JSONObject data) {
        try {
            Intent intent = new Intent(this, SplashActivity.class);
            Bundle bundle = new Bundle();
            // The id is parsed from its string form; a non-numeric value, or a missing type,
            // username, title or body key below, throws into the catch and no notification is
            // posted.
            long question_id = Long.parseLong(data.get("question_id").toString());
            bundle.putLong("question_id", question_id);
            bundle.putString("community_reply_type", data.get("type").toString());
            bundle.putString("user_name", data.get("username").toString());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            String title = data.get("title").toString();
            String message = data.get("body").toString();

            // The expanded view shows the full body under the title, while the collapsed view
            // shows the message as single-line content text.
            NotificationCompat.BigTextStyle style;
            style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.bigText(message);

            // The long id is cast to int inside showNotification, so ids beyond int range wrap:
            // 4294967297 becomes notification id 1.
            showNotification(intent, style, question_id, title, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRecipeNotification(JSONObject data) {
        try {
            RemoteViews contentView;
            final CategoryPostsModel item = new CategoryPostsModel();
            // The id, post_title and thumbnail_url keys are required; if any is missing, get
            // throws and the whole recipe notification is skipped.
            item.postId = Long.parseLong(data.get("id").toString());
            item.postTitle = data.get("post_title").toString();
            item.thumbnailUrl = data.get("thumbnail_url").toString();
            // The long text is optional and stays unset when absent or null.
            if (!data.isNull("onesignal_notification_longtext")) {
                item.postDescription = data.get("onesignal_notification_longtext").toString();
            }
            // The ping runs from OneSignal's callback, apart from building the notification, and
            // reports the post id, the OneSignal user id and a fixed version string.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

                @Override
                public void idsAvailable(String userId, String registrationId) {
                    String token = AppUtils.getToken();
                    NotificationTrackingModel model = new NotificationTrackingModel(item.postId, userId, "4.0");
                    new TrackingService().receiveNotificationPing(token, model);

                }
            });

            Intent intent = new Intent(this, SplashActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("id", item.postId);
            bundle.putString("post_title", item.postTitle);
            bundle.putString("thumbnail_url", item.thumbnailUrl);
            bundle.putBoolean("recipe_notification", true);

            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String title = item.postTitle;
            Bitmap bitmap = null;
            // Picasso's get is a blocking download on this thread; if it fails, it throws into the
            // catch and no notification is shown. An empty URL leaves the bitmap null.
            if (!AppUtils.isEmpty(item.thumbnailUrl))
                bitmap = Picasso.with(application).load(item.thumbnailUrl).get();

            // Both views come from the same layout; the expanded one shows the thumbnail, while
            // the collapsed one hides the image view further down.
            contentView = new RemoteViews(application.getPackageName(), R.layout.layout_recipe_notification);
            RemoteViews smallView = new RemoteViews(application.getPackageName(), R.layout.layout_recipe_notification);
            contentView.setTextViewText(R.id.tv_title, item.postTitle);
            smallView.setTextViewText(R.id.tv_title, item.postTitle);

            if (!AppUtils.isEmpty(item.postDescription)) {
                // The Java literal "\\\\r" is the three characters backslash, backslash, r, so
                // these replaces strip that literal text sequence, not real carriage returns or
                // newlines.
                item.postDescription = AppUtils.deleteExtraData(item.postDescription);
                item.postDescription = item.postDescription.replace("\\\\r", "");
                item.postDescription = item.postDescription.replace("\\\\n", "");
                contentView.setTextViewText(R.id.tv_description, item.postDescription);
                smallView.setTextViewText(R.id.tv_description, item.postDescription);

            } else {
                // With no description, the text view is removed from both layouts rather than left
                // blank.
                contentView.setViewVisibility(R.id.tv_description, View.GONE);
                smallView.setViewVisibility(R.id.tv_description, View.GONE);
            }

            contentView.setImageViewBitmap(R.id.iv_big_pic, bitmap);
            smallView.setViewVisibility(R.id.iv_big_pic, View.GONE);

            // The notification id is the request code, so each notification keeps its own extras.
            PendingIntent pi = PendingIntent.getActivity(this, (int) item.postId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // API 21 to 23 use the white short icon, above 23 the black short icon, and below 21
            // the full icon; for example, API 23 gives white and API 24 gives black.
            int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? R.drawable.ic_sooper_chef_white_short : (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? R.drawable.ic_sooper_chef_black_short : R.drawable.ic_sooper_chef;
            // The collapsed header shows the app name as the title and the post title as the text,
            // while the custom views supply the rich content.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(application)
                    .setSmallIcon(iconId)
                    .setContentTitle(application.getString(R.string.app_name))
                    .setContentText(title)
                    .setCustomBigContentView(contentView)
                    .setCustomContentView(smallView)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_sooper_chef))
                    .setContentIntent(pi)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
            // A later push for the same post id replaces this notification; community and recipe
            // ids share this int space, so equal numbers also replace each other.
            notificationManager.notify((int) item.postId, notification.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification with the given title and message. Because notiId doubles as the request
     * code, FLAG_UPDATE_CURRENT rewrites the extras of any earlier pending intent with the same
     * id.
     */
    private void showNotification(Intent intent, NotificationCompat.Style style, long notiId, String title, String message) {
        // The PendingIntent to launch activity.
        PendingIntent pi = PendingIntent.getActivity(this, (int) notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Same API-level icon rule as in the recipe path.
        int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? R.drawable.ic_sooper_chef_white_short : (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? R.drawable.ic_sooper_chef_black_short : R.drawable.ic_sooper_chef;
        NotificationCompat.Builder notification = new NotificationCompat.Builder(application)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(message)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_sooper_chef))
                .setContentIntent(pi)
                .setSound(defaultSoundUri)
                .setAutoCancel(true);
        // A null style keeps the default single-line layout; the only caller passes a big-text
        // style.
        if (style != null)
            notification.setStyle(style);
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify((int) notiId, notification.build());
    }
}

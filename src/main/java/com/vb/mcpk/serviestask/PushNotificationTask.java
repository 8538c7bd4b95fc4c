/*
 * Builds a push notification for a post. The background step downloads the post thumbnail, and the
 * main-thread step posts a notification showing the post title that opens the given PendingIntent
 * when tapped. If the download succeeds, the thumbnail is added as a big-picture style. The
 * notification id comes from the post id, so a later notification for the same post replaces the
 * earlier one.
 */
package com.vb.mcpk.serviestask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.app.NotificationCompat;

import com.vb.mcpk.R;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushNotificationTask extends AsyncTask<Void, Void, Bitmap> {

    private CategoryPostsModel postItem;
    private Context context;
    private PendingIntent pendingIntent;

    public PushNotificationTask(Context context, PendingIntent pendingIntent, CategoryPostsModel postItem){
        this.context = context;
        this.postItem = postItem;
        this.pendingIntent = pendingIntent;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        try{
            URL url = new URL(postItem.thumbnailUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream and finally disconnects, even when decoding
            // throws.
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which later leads to a
                // notification without a big picture.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        }
        catch (IOException e){
            // A bad URL or network failure is only logged; null is returned, so the notification
            // is still posted, just without the picture.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Any exception while building or posting is printed, and that post gets no notification.
        try {
            String msg = postItem.postTitle;

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // In the vibration pattern the first value is the delay before starting, after which
            // on and off alternate, each 1000 ms long. The notification is removed once tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_sooper_chef_short)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg)
                    .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sooper_chef))
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);

            if (result != null) {
                // The downloaded bitmap is passed through AppUtils.resizeBitMap before it becomes
                // the expanded picture.
                Bitmap bitmap = AppUtils.resizeBitMap(result);
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                s.setSummaryText(msg);
                notificationBuilder.setStyle(s);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The post id is cast to int to serve as the notification id; posting again with the
            // same id updates that notification.
            notificationManager.notify((int) postItem.postId, notificationBuilder.build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

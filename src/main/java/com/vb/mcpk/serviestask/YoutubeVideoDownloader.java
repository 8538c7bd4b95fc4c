/*
 * Downloads one file over HTTP into an app-private folder, shows progress in a system notification
 * and then tells an OnDownloadListener the result. The constructor posts an indeterminate
 * notification under notif_id. doInBackground streams the body in chunks of up to 1 MB and
 * publishes each new whole percent. onPostExecute, also reached through onCancelled, marks the
 * task complete and, a second later, reports success or failure and replaces the notification
 * text. Every update reuses the same builder and id, so a single notification changes in place.
 */
package com.vb.mcpk.serviestask;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.vb.mcpk.R;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YoutubeVideoDownloader extends AsyncTask<String, Integer, String> {
    /**
     * Each read fills at most 1,048,576 bytes.
     */
    private final static int MEGABYTE = 1024 * 1024;
    private static final String TAG = YoutubeVideoDownloader.class.getSimpleName() + " ";
    private final String title;
    /**
     * Every notify call uses this id, so updates replace one notification rather than stacking.
     */
    private final int notif_id;
    private final String fileName;
    private final GeneralInterface.OnDownloadListener listener;
    private final Context context;
    private NotificationManager notifyManager;
    private NotificationCompat.Builder builder;
    /**
     * Set at the start of onPostExecute; after that, progress updates are ignored so a late one
     * cannot bring the bar back over the final text.
     */
    private boolean isComplete = false;
    /**
     * Stays null until an HTTP error or exception sets it, then is passed to onDownloadFailed.
     */
    private String errorMsg;
    private File outputFile;


    public YoutubeVideoDownloader(Context context, int notif_id, String title, String fileName, GeneralInterface.OnDownloadListener listener) {

        this.context = context;
        this.title = title;
        this.notif_id = notif_id;
        this.fileName = fileName;
        this.listener = listener;

        // Runs in the constructor, so the notification appears as soon as the task is created,
        // before execute.
        setNotification();
    }

    private void setNotification() {

        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // onProgressUpdate and showFinalNotification later change this same builder, so both
        // depend on this method having run.
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        builder.setContentText(Constants.GETTING_POST_DETAIL).setSmallIcon(R.drawable.ic_file_download_white_24dp);
        // Max 0 with indeterminate true shows a moving bar until the first percentage arrives.
        builder.setProgress(0, 0, true);


        notifyManager.notify(notif_id, builder.build());

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        if (!isComplete) {
            builder.setContentText(Constants.DOWNLOAD_IN_PROGRESS);
            // The 0 to 100 range matches the percentages computed in doInBackground.
            builder.setProgress(100, progress[0], false);
            notifyManager.notify(notif_id, builder.build());
        }
    }


    @Override
    protected String doInBackground(String... params) {

        OutputStream outStream = null;
        InputStream inStream = null;
        HttpURLConnection connection = null;
        try {

            // Only params[0] is read, passed through AppUtils.formatFileURL; a malformed URL lands
            // in the catch.
            URL url = new URL(AppUtils.formatFileURL(params[0]));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            long totalBytesCopied = 0;
            // expect SC_OK (200) not SC_NO_CONTENT (204)
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // previousPercentDone starts at -1, so the first computed percentage, even 0, is
                // always published.
                int fileLength = connection.getContentLength(), previousPercentDone = -1;
                // download the file
                inStream = connection.getInputStream();

                // getDir creates the folder if needed; MODE_PRIVATE keeps it private to the app.
                File dir = context.getDir(context.getString(R.string.app_name), Context.MODE_PRIVATE);
                // FileOutputStream overwrites any existing file with this name.
                outputFile = new File(dir, fileName);
                outStream = new FileOutputStream(outputFile);

                byte dataBuffer[] = new byte[MEGABYTE];
                int byteCount;

                while ((byteCount = inStream.read(dataBuffer)) != -1) {

                    if (isCancelled()) {
                        inStream.close();

                        Log.i("download_file_delete", String.valueOf(outputFile.delete()));
                        return null;
                    }
                    // A long running total keeps totalBytesCopied * 100 within range for large
                    // files.
                    totalBytesCopied += byteCount;

                    if (fileLength > 0) {
                        // Example: with fileLength 50,000,000 and 1,048,576 bytes copied,
                        // 104,857,600 / 50,000,000 = 2.
                        int finalPercentDone = (int) (totalBytesCopied * 100 / fileLength);
                        // Publishing only on a change caps updates at about 101 per download,
                        // however many chunks arrive.
                        if (previousPercentDone != finalPercentDone) {
                            Log.i(TAG, "download_progress : " + previousPercentDone);
                            previousPercentDone = finalPercentDone;
                            // Each new percentage is handed to publishProgress from a short-lived
                            // thread, with finalPercentDone captured by the Runnable.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    publishProgress(finalPercentDone);
                                }
                            }).start();
                        }
                    }
                    outStream.write(dataBuffer, 0, byteCount);

                }
                // An absolute path signals success; every other exit returns null.
                return outputFile.getAbsolutePath();
            } else {
                errorMsg = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                return null;
            }

        } catch (Exception | OutOfMemoryError e) {

            // OutOfMemoryError is caught with exceptions, so a failed 1 MB buffer allocation ends
            // as a reported failure.
            e.printStackTrace();

            // delete incomplete files
            if (outputFile != null) {
                Log.i("download_file_delete", String.valueOf(outputFile.delete()));
            }

            // getMessage can be null; a cancel leaves errorMsg unset.
            errorMsg = e.getMessage();
        } finally {

            // Runs on every exit, including a cancel and a bad status.
            try {
                if (outStream != null)
                    outStream.close();

                if (inStream != null)
                    inStream.close();
            } catch (IOException ioe) {
                // ignore
            }

            if (connection != null)
                connection.disconnect();
        }

        return null;
    }

    // A cancelled task skips onPostExecute; the listener and the notification still hear of it.
    @Override
    protected void onCancelled(String address) {
        onPostExecute(address);
    }

    @Override
    protected void onPostExecute(final String address) {
        // Set before the delayed post, so progress updates still queued are ignored.
        isComplete = true;

        if (listener != null) {
            // Results and the final notification run on the main looper one second later; when
            // listener is null nothing is posted, the final notification included.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (address != null) {
                        listener.onDownloadComplete(address);
                        showFinalNotification(Constants.VIDEO_DOWNLOAD_COMPLETE);
                    } else {
                        // Cancels and errors both arrive here, with the cancel flag false and the
                        // recorded errorMsg.
                        listener.onDownloadFailed(errorMsg, false);
                        showFinalNotification(Constants.DOWNLOAD_POST_FAILED);
                    }

                }
            }, 1000);
        }
    }

    private void showFinalNotification(String text) {
        // Max 0 with indeterminate false removes the bar and leaves only the text.
        builder.setContentText(text).setProgress(0, 0, false);

        notifyManager.notify(notif_id, builder.build());
    }
}

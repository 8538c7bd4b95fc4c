/*
 * Downloads one file over HTTP on a background thread into the folder `address` under `fileName`.
 * It reports percent progress to an optional ProgressDialog and the outcome to an
 * OnDownloadListener. doInBackground reads the URL from execute's first argument and returns the
 * absolute path on success. On an HTTP error, a cancel or an exception it returns null and records
 * the reason in errorString and isCancel. onPostExecute, also reached through onCancelled,
 * dismisses the dialog and turns that path-or-null result into onDownloadComplete or
 * onDownloadFailed.
 */
package com.vb.mcpk.serviestask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    /**
     * Copy buffer size: up to 4096 bytes are read on each loop pass.
     */
    private static final int TETRA_KILOBYTE = 1024 * 4;
    private Context context;
    private ProgressDialog progressDialog;
    private GeneralInterface.OnDownloadListener listener;
    /**
     * Failure text handed to onDownloadFailed, filled from the HTTP status line or from an
     * exception message.
     */
    private String errorString = "";
    /**
     * Set only when the copy loop sees a cancel, so the listener can tell a cancel from an error.
     */
    private boolean isCancel = false;
    private String fileName;
    private String address;
    /**
     * Kept as a field so the catch block can delete a partly written file; it stays null until the
     * path is resolved.
     */
    private File outputFile;

    public DownloadTask(Context context, ProgressDialog progressDialog, String address, String fileName, GeneralInterface.OnDownloadListener listener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.fileName = fileName;
        this.address = address;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        OutputStream outStream = null;
        InputStream inStream = null;
        HttpURLConnection connection = null;
        try {

            // Only params[0] is read, passed through AppUtils.formatFileURL before parsing; a
            // malformed URL lands in the catch.
            URL url = new URL(AppUtils.formatFileURL(params[0]));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect SC_OK (200) not SC_NO_CONTENT (204)
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // On a non-200 status nothing is written, and the finally block still disconnects.
                errorString = "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
                return null;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report file length
            int fileLength = connection.getContentLength();

            // download the file
            inStream = connection.getInputStream();

            // create a file in local storage
            File dir = new File(address);
            // Creates the target folder, with any missing parents, only when it is absent.
            if (!dir.exists() && !dir.isDirectory())
                dir.mkdirs();


            outputFile = new File(address, fileName);
            // Deleting and recreating means a previous file with the same name never keeps old
            // bytes past the new end.
            if (outputFile.exists()) {
                outputFile.delete();
                outputFile.createNewFile();
            } else {
                outputFile.createNewFile();
            }

            outStream = new FileOutputStream(outputFile);

            byte dataBuffer[] = new byte[TETRA_KILOBYTE];

            int byteCount;
            long totalBytesCopied = 0;
            while ((byteCount = inStream.read(dataBuffer)) != -1) {

                // Checked once per read, so a cancel stops the copy within one 4 KB chunk and
                // deletes the partial file.
                if (isCancelled()) {

                    isCancel = true;
                    if (inStream != null) {
                        inStream.close();
                    }
                    Log.i("download_file_delete", String.valueOf(outputFile.delete()));

                    return null;
                }

                // A long running total keeps totalBytesCopied * 100 from overflowing an int on
                // files larger than about 21 MB.
                totalBytesCopied += byteCount;

                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (totalBytesCopied * 100 / fileLength));
                outStream.write(dataBuffer, 0, byteCount);

            }

            // Success is signalled by a non-null path; every other exit returns null.
            return outputFile.getAbsolutePath();

        } catch (Exception e) {

            e.printStackTrace();

            // delete incomplete files
            if (outputFile != null)
                Log.i("download_file_delete", String.valueOf(outputFile.delete()));

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Becomes the failure text; getMessage can be null for some exceptions.
            errorString = e.getMessage();
        } finally {

            // Runs on every exit, including the early returns for a bad status and for a cancel.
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


    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            // Max is 100 because doInBackground publishes percentages, not byte counts.
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    // A cancelled task skips onPostExecute; the dialog and the listener still hear of it.
    @Override
    protected void onCancelled(String file) {
        onPostExecute(file);
    }

    @Override
    protected void onPostExecute(String file) {

        // The dialog is dismissed only while AppUtils.isActivityRunning accepts the context; a
        // dismiss that throws is reported through AppUtils.makeText instead of propagating.
        if (progressDialog != null && progressDialog.isShowing() && AppUtils.isActivityRunning(context)) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                AppUtils.makeText(context, e.getMessage());
            }
        }

        if (listener != null) {
            // A null file means an HTTP error, an exception or a cancel; isCancel tells the
            // listener which.
            if (file != null) {
                listener.onDownloadComplete(file);
            } else {
                listener.onDownloadFailed(errorString, isCancel);
            }
        }
    }
}

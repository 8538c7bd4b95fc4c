/*
 * Lists the files in the folder named after the app under the public Pictures directory, on a
 * background thread, and hands them to a GetDownloadFilesFinish listener, oldest first.
 * doInBackground builds a FilesRecord of absolute path and name for each entry. onPostExecute
 * forwards a non-null list to onGetFilesFinish and a null one to onErrorGettingFiles.
 */
package com.vb.mcpk.serviestask;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.utils.GeneralInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GetDownloadedFiles extends AsyncTask<Void, Void, ArrayList<FilesRecord>> {

    private BaseActivity baseActivity;
    private GeneralInterface.GetDownloadFilesFinish listener;

    public GetDownloadedFiles(BaseActivity baseActivity, GeneralInterface.GetDownloadFilesFinish listener){
        this.baseActivity = baseActivity;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<FilesRecord> filesRecords) {
        super.onPostExecute(filesRecords);

        // Without a listener the result is dropped.
        if(listener != null){
            if(filesRecords != null){
                listener.onGetFilesFinish(filesRecords);
            }else{
                listener.onErrorGettingFiles();
            }
        }
    }

    @Override
    protected ArrayList<FilesRecord> doInBackground(Void... voids) {
        // Starts empty, so a missing or unreadable folder yields an empty list rather than null.
        ArrayList<FilesRecord> filesRecords = new ArrayList<>();

        // The folder is <public Pictures>/<app_name string>, with the name read through the
        // activity's resources.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+baseActivity.getString(R.string.app_name);
        if (!path.equalsIgnoreCase(""))
        {
            Log.d("Files", "Path: " + path);
            File directory = new File(path);
            if(directory.exists()){
                // listFiles returns null when the path is not a directory or cannot be read, hence
                // the check.
                File[] files = directory.listFiles();
                if(files != null) {
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            // Ascending lastModified puts the oldest file first; comparing as Long
                            // avoids the overflow a subtraction could cause.
                            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                        }
                    });

                    for (File file : files) {
                        // Entries are not filtered, so subfolders are listed as well.
                        filesRecords.add(new FilesRecord(file.getAbsolutePath(), file.getName()));
                    }
                }
            }
        }

        return filesRecords;
    }
}

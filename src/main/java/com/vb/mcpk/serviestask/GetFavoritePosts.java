/*
 * Reads the favourite posts from the app database off the main thread and reports them on the main
 * thread. A non-empty list goes to onGetFilesFinish; an empty list goes to onErrorGettingFiles.
 * With a null listener the result is dropped.
 */
package com.vb.mcpk.serviestask;

import android.os.AsyncTask;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.GeneralInterface;

import java.util.ArrayList;

public class GetFavoritePosts extends AsyncTask<Void, Void, ArrayList<CategoryPostsModel>> {

    private BaseActivity baseActivity;
    private GeneralInterface.GetFavPostsFinish listener;

    public GetFavoritePosts(BaseActivity baseActivity, GeneralInterface.GetFavPostsFinish listener) {
        this.baseActivity = baseActivity;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<CategoryPostsModel> favoritePosts) {
        if (listener != null) {
            if (favoritePosts.size() > 0) {
                listener.onGetFilesFinish(favoritePosts);
            } else {
                listener.onErrorGettingFiles();
            }
        }
    }

    @Override
    protected ArrayList<CategoryPostsModel> doInBackground(Void... voids) {
        // The application context is cast to AppManager to reach the shared database.
        return ((AppManager)baseActivity.getApplicationContext()).getSnappyDB().getFavoritePosts();
    }
}

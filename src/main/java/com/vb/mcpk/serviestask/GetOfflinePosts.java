/*
 * Gathers every saved offline post on a background thread and hands the result to the listener on
 * the main thread. An empty result is reported through onErrorGettingFiles rather than as an empty
 * success. With a null listener nothing is reported.
 */
package com.vb.mcpk.serviestask;

import android.os.AsyncTask;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.application.SnappyDatabase;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.GeneralInterface;

import java.util.ArrayList;

public class GetOfflinePosts extends AsyncTask<Void, Void, ArrayList<PostDetailModel>> {

    private BaseActivity baseActivity;
    private GeneralInterface.GetOfflinePostsFinish listener;

    public GetOfflinePosts(BaseActivity baseActivity, GeneralInterface.GetOfflinePostsFinish listener) {
        this.baseActivity = baseActivity;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<PostDetailModel> offlinePosts) {
        if (listener != null) {
            if (offlinePosts.size() > 0) {
                listener.onGetFilesFinish(offlinePosts);
            } else {
                listener.onErrorGettingFiles();
            }
        }
    }

    @Override
    protected ArrayList<PostDetailModel> doInBackground(Void... voids) {
        ArrayList<PostDetailModel> posts = new ArrayList<>();
        SnappyDatabase snappyDB = ((AppManager)baseActivity.getApplicationContext()).getSnappyDB();
        // Every key with the offline post prefix is loaded, and entries that come back null are
        // skipped. For example, three keys with one unreadable post yield two posts and
        // onGetFilesFinish; zero keys yield onErrorGettingFiles.
        String[] keys = snappyDB.findKeys("offline_post_id_");
        if(keys != null){
            for (String key : keys){
                PostDetailModel post = snappyDB.getOfflinePost(key);
                if(post != null)
                    posts.add(post);
            }
        }
        return posts;
    }
}

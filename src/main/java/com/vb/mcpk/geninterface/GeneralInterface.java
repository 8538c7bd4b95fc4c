package com.vb.mcpk.geninterface;

import android.view.View;

import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.datamodels.PostDetailModel;

import java.util.ArrayList;

/**
 * Container for callback interfaces only. It has no members of its own.
 */
public class GeneralInterface {

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position);
    }

    public interface OnDownloadListener {
        void onDownloadComplete(String filePath);

        /**
         * isCancelled separates a cancelled download from a failed one for the same url.
         */
        void onDownloadFailed(String url, boolean isCancelled);
    }

    public interface OnPublishResults {
        void publishResults();

        void onFailure();
    }

    public interface OnCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Each Get*Finish pair reports either a full list or an error, which carries no detail.
     */
    public interface GetDownloadFilesFinish {
        void onGetFilesFinish(ArrayList<FilesRecord> list);

        void onErrorGettingFiles();
    }

    public interface GetOfflinePostsFinish {
        void onGetFilesFinish(ArrayList<PostDetailModel> list);

        void onErrorGettingFiles();
    }

    public interface GetFavPostsFinish {
        void onGetFilesFinish(ArrayList<CategoryPostsModel> list);

        void onErrorGettingFiles();
    }
}

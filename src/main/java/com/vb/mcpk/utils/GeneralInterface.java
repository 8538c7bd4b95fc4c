/*
 * Groups callback interfaces for clicks, downloads, network results, votes, likes, and lists of
 * files or posts handed back when loading finishes. Each interface is a contract only: callers
 * pass an implementation in, and the worker calls back its success or failure method.
 */
package com.vb.mcpk.utils;

import android.view.View;

import com.facebook.login.LoginResult;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.YoutubeFilesModel;

import java.util.ArrayList;

public class GeneralInterface {

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position);
    }

    public interface OnDownloadListener {
        void onDownloadComplete(String filePath);

        /**
         * Receives the source url rather than a local file path, with isCancelled set when the
         * download was stopped rather than failed.
         */
        void onDownloadFailed(String url, boolean isCancelled);
    }

    public interface OnPublishResults {
        void publishResults();

        void onFailure();
    }

    public interface OnCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * This is a nested interface, not java.util.concurrent.Callable: call returns nothing and
     * declares no checked exception.
     */
    public interface Callable {
        void call();
    }

    public interface OnCommunityItemClickListener {
        void onEditQuestion(int position);

        void onDeleteQuestion(int position);

        void onHeaderClick();

        void onClick(int position);

        void onUpVoteClick(int position);

        void onDownVoteClick(int position);

        void onCommentClick(int position);
    }

    public interface VoteChangeListener {
        void onVoteChange(int vote);
    }

    public interface OnFacebookListener {
        void onSuccess(LoginResult loginResult);
    }

    /**
     * like is the state the server returns after the request.
     */
    public interface OnRecipeLiked {
        void onLike(int like);

        void onError();
    }

    public interface OnYTDownloadLink {
        void onLinksReceived(ArrayList<YoutubeFilesModel> files);

        void onError();
    }

    public interface GetDownloadFilesFinish {
        void onGetFilesFinish(ArrayList<FilesRecord> list);

        void onErrorGettingFiles();
    }

    /**
     * GetDownloadFilesFinish, GetOfflinePostsFinish and GetFavPostsFinish use the same method
     * names with ArrayList parameters that erase to the same type. One class therefore cannot
     * implement any two of them.
     */
    public interface GetOfflinePostsFinish {
        void onGetFilesFinish(ArrayList<PostDetailModel> list);

        void onErrorGettingFiles();
    }

    public interface GetFavPostsFinish {
        void onGetFilesFinish(ArrayList<CategoryPostsModel> list);

        void onErrorGettingFiles();
    }
}

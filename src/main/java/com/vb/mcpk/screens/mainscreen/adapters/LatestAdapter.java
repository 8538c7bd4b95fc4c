/*
 * Binds a list of CategoryPostsModel posts into rows of the latest-item layout. Each row shows a
 * thumbnail and the post title, and a tap opens the post through the hosting BaseActivity. The
 * constructor needs that context to be a BaseActivity, and takes the app manager's preferences
 * from it. Binding also reads the stored recipe detail for the post in the current app language.
 * likeRecipePost sends a like toggle to the server and reports the outcome through an
 * OnRecipeLiked callback, and likeFeedService applies that outcome to the item's like count and
 * state before refreshing the row.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.YouTubeExtractor;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.RecipeInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.resservice.ResLikeRecipeFeed;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.MyViewHolder> {


    /**
     * The list is held by reference, not copied, so changes the caller makes to it show up here
     * once the adapter is notified.
     */
    private ArrayList<CategoryPostsModel> data;
    private Context context;
    private boolean showChannelInfo = false;
    private BaseActivity baseActivity;
    private final SharedPrefs pref;
    private LongSparseArray<YouTubeExtractor> ytRequests = new LongSparseArray<>();

    public LatestAdapter(Context context, ArrayList<CategoryPostsModel> data, boolean showChannelInfo) {
        this.data = data;
        this.context = context;
        // The cast throws ClassCastException unless the context passed in is a BaseActivity, so
        // callers must hand in the activity itself rather than an application context.
        this.baseActivity = (BaseActivity) context;
        this.showChannelInfo = showChannelInfo;
        // Preferences are fetched once here and reused for the app language, login token and user
        // id lookups.
        pref = baseActivity.getAppManager().getPref();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_home_post_latest_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CategoryPostsModel item = data.get(position);


        AppUtils.loadImage(baseActivity, item.thumbnailUrl, R.drawable.sooper_chef_background, holder.ivPostImage, null);

        // Looks up the locally stored detail for this post in the current app language; a null
        // result means nothing is stored and the next step is skipped.
        PostDetailModel model = baseActivity.getAppManager().getSooperChefDB().getRecipeDetail(item.postId, pref.getAppLanguage());
        if (model != null)
            model.isFavorite = model.isFavorite;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, so this bounds check stops a
                // stale row from indexing past the end if the list shrank before the tap. The item
                // is read again from data rather than taken from the captured item.
                if (position > -1 && position < data.size())
                    baseActivity.changeToPostDetail(data.get(position), holder.ivPostImage, false);
            }
        });
        updateLikeIcon(holder, item);

        // An empty channel name is replaced with the app name on the item itself, so the default
        // stays in the shared list for later binds.
        if (AppUtils.isEmpty(item.channelName))
            item.channelName = baseActivity.getString(R.string.app_name);
        holder.bind(item);
        // The view found as tv_channel shows the post title, not the channel name.
        holder.tvChannel.setText(item.postTitle);

    }


    /**
     * Sends the like toggle for item and, on a reply, moves the local count one step in the
     * direction the server reports. With a count of 5, a reply of FEED_LIKED leaves 6, and any
     * other value leaves 4 and marks the item FEED_NOT_LIKED. An error leaves the item unchanged
     * and only refreshes the row.
     */
    private void likeFeedService(final MyViewHolder holder, final CategoryPostsModel item) {
        likeRecipePost(item, new GeneralInterface.OnRecipeLiked() {
            @Override
            public void onLike(int like) {
                if (like == Constants.FEED_LIKED) {
                    item.feedLikeCount = item.feedLikeCount + 1l;
                    item.feedLiked = Constants.FEED_LIKED;
                } else {
                    item.feedLikeCount = item.feedLikeCount - 1l;
                    item.feedLiked = Constants.FEED_NOT_LIKED;
                }
                updateLikeIcon(holder, item);
            }

            @Override
            public void onError() {
                updateLikeIcon(holder, item);
            }
        });
    }


    private void updateLikeIcon(final MyViewHolder holder, CategoryPostsModel item) {
    }

    /**
     * api call for like or dislike recipe post
     */
    private void likeRecipePost(final CategoryPostsModel item, final GeneralInterface.OnRecipeLiked onCallback) {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            String loginToken = pref.getLoginToken();
            RecipeInfoModel model = new RecipeInfoModel();
            model.feedId = item.postId;
            model.userId = pref.getUserID();
            // The request asks for the opposite of the item's current state: a liked item sends
            // FEED_DIS_LIKED, and anything else sends FEED_LIKED.
            model.like = item.feedLiked == Constants.FEED_LIKED ? Constants.FEED_DIS_LIKED : Constants.FEED_LIKED;

            // enqueue runs the call off the main thread, and Retrofit on Android delivers the
            // callbacks back on the main thread.
            baseActivity.getAppManager().getClient().likeRecipeFeed(loginToken, Constants.USER_LOGGED_IN,
                    model).enqueue(new Callback<ResLikeRecipeFeed>() {
                @Override
                public void onResponse(Call<ResLikeRecipeFeed> call, Response<ResLikeRecipeFeed> response) {
                    // Only a successful HTTP reply with a body reaches the callback; an HTTP error
                    // status or an empty body calls neither onLike nor onError.
                    if (response.isSuccessful() && response.body() != null) {
                        if (onCallback != null) {
                            // The server's like value is passed on only when both the isResponse
                            // flag is set and the status matches SUCCESS_CODE, ignoring case; any
                            // other reply goes to onError.
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                onCallback.onLike(response.body().data.like);
                            } else
                                onCallback.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResLikeRecipeFeed> call, Throwable t) {
                    t.printStackTrace();
                    if (onCallback != null)
                        onCallback.onError();
                }
            });

        } else {
            // Without internet access no request is sent: the user sees a snackbar, and onError
            // lets the caller redraw from the unchanged item.
            baseActivity.snackBarMessage(baseActivity.getString(R.string.internet_not_working_text));
            if (onCallback != null)
                onCallback.onError();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's image and title views, plus the item most recently bound to it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivPostImage;
        private final TextView tvChannel;
        private CategoryPostsModel videoItem;
        private SimpleExoPlayerViewHelper helper;

        MyViewHolder(View v) {
            super(v);
            ivPostImage = v.findViewById(R.id.iv_post_image);
            tvChannel = v.findViewById(R.id.tv_channel);
        }

        void bind(CategoryPostsModel item) {
            // The stored item is replaced on every rebind, so it always matches the post the row
            // currently shows.
            videoItem = item;
        }

        @Override
        public void onClick(View v) {
        }
    }
}

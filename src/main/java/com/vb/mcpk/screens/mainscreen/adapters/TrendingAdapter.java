/*
 * Binds a shared list of CategoryPostsModel items to trending cards: each bind loads the
 * thumbnail, shows the post title, wires a tap that opens the post detail through the hosting
 * BaseActivity, and hands the item to its holder. The constructor takes SharedPrefs from the
 * activity's app manager, and that one instance feeds the auto-play checks, the language lookup
 * and the like request. Liking runs likeFeedService, which calls likeRecipePost to send a toggle
 * request through Retrofit and then applies the returned status to the item before refreshing its
 * icon.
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

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.MyViewHolder> {
    private ArrayList<CategoryPostsModel> data;
    private Context context;
    private BaseActivity baseActivity;
    private boolean showChannelInfo = false;
    /**
     * Taken once from the activity's app manager in the constructor; every preference read in the
     * adapter and its holders goes through it.
     */
    private final SharedPrefs pref;

    private LongSparseArray<YouTubeExtractor> ytRequests = new LongSparseArray<>();

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivPostImage;
        private final TextView tvChannel;
        private SimpleExoPlayerViewHelper helper;
        private CategoryPostsModel videoItem;

        MyViewHolder(View view) {
            super(view);
            ivPostImage = view.findViewById(R.id.iv_post_image);
            tvChannel = view.findViewById(R.id.tv_channel);

        }

        /**
         * True only when auto-play is on, internet use is allowed and no video URI is set yet; it
         * reads videoItem directly, so bind must have run first.
         */
        private boolean canGetYTURL() {
            return pref.isAutoPlay() && AppUtils.isInternetAllowed(baseActivity) && videoItem.videoUri == null;
        }

        /**
         * Unlike canGetYTURL this tolerates an unbound holder: a null videoItem gives false.
         */
        private boolean canPlay() {
            return pref.isAutoPlay() && videoItem != null && videoItem.videoUri != null;
        }

        void bind(CategoryPostsModel videoItem) {
            this.videoItem = videoItem;
        }

        private void getVideoLink() {
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException here.
     * The list is kept by reference, so later changes to it show up in getItemCount and in click
     * lookups.
     */
    public TrendingAdapter(Context context, ArrayList<CategoryPostsModel> data, boolean showChannelInfo) {
        this.data = data;
        this.context = context;
        this.baseActivity = ((BaseActivity) context);
        this.showChannelInfo = showChannelInfo;
        this.pref = this.baseActivity.getAppManager().getPref();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_post_trending_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position is captured at bind time; the click handler re-reads data at that index
        // when tapped.
        final int pos = position;
        final CategoryPostsModel item = data.get(pos);

        AppUtils.loadImage(baseActivity, item.thumbnailUrl, R.drawable.sooper_chef_background, holder.ivPostImage, null);


        // Looks up the locally stored detail by post id and the current app language; a null
        // result skips the block.
        PostDetailModel postDetail = baseActivity.getAppManager().getSooperChefDB().getRecipeDetail(item.postId, pref.getAppLanguage());
        if (postDetail != null) {
            boolean isFav = postDetail.isFavorite;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the captured position against the list having shrunk since bind, so a
                // stale tap is ignored instead of throwing IndexOutOfBoundsException.
                if (pos > -1 && pos < data.size()) {
                    baseActivity.changeToPostDetail(data.get(pos), holder.ivPostImage, false);

                }
            }
        });

        updateLikeIcon(holder, item);

        // Writes the app name into the shared model itself, so the default stays on the item for
        // later reads of it.
        if (AppUtils.isEmpty(item.channelName)) {
            item.channelName = baseActivity.getString(R.string.app_name);
        }
        holder.bind(item);
        // The title, not channelName, is what tvChannel shows.
        holder.tvChannel.setText(item.postTitle);
    }

    /**
     * Applies the server's answer, not the requested value: with feedLikeCount 10 and a returned
     * FEED_LIKED the item becomes 11 and liked; any other status lowers it to 9 and sets
     * FEED_NOT_LIKED. onError leaves the item as it was and only redraws the icon.
     */
    private void likeFeedService(final MyViewHolder holder, final CategoryPostsModel item) {
        likeRecipePost(item, new GeneralInterface.OnRecipeLiked() {
            @Override
            public void onLike(int status) {
                if (status == Constants.FEED_LIKED) {//like the item
                    item.feedLikeCount = item.feedLikeCount + 1;
                    item.feedLiked = Constants.FEED_LIKED;
                } else {//Unlike the item
                    item.feedLikeCount = item.feedLikeCount - 1;
                    item.feedLiked = Constants.FEED_NOT_LIKED;
                }

                //Update Item Like Icon
                updateLikeIcon(holder, item);

            }

            @Override
            public void onError() {
                //update like icon
                updateLikeIcon(holder, item);
            }
        });
    }

    private void likeRecipePost(final CategoryPostsModel item, final GeneralInterface.OnRecipeLiked onCallback) {
        if (AppUtils.isInternetAllowed(baseActivity)) {

            String authorization = pref.getLoginToken();
            RecipeInfoModel infoModel = new RecipeInfoModel();
            infoModel.feedId = item.postId;
            infoModel.userId = pref.getUserID();
            // Asks for the opposite of the current state: an item at FEED_LIKED requests
            // FEED_DIS_LIKED, and any other value requests FEED_LIKED.
            infoModel.like = item.feedLiked == Constants.FEED_LIKED ? Constants.FEED_DIS_LIKED : Constants.FEED_LIKED;

            Call<ResLikeRecipeFeed> call = baseActivity.getAppManager().getClient().likeRecipeFeed(authorization, Constants.USER_LOGGED_IN, infoModel);

            call.enqueue(new Callback<ResLikeRecipeFeed>() {
                @Override
                public void onResponse(Call<ResLikeRecipeFeed> call, Response<ResLikeRecipeFeed> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (onCallback != null) {
                            // Only a body with isResponse set and a status equal to SUCCESS_CODE,
                            // ignoring case, reaches onLike with the server's like value; other
                            // bodies go to onError.
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                onCallback.onLike(response.body().data.like);
                            } else {
                                onCallback.onError();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResLikeRecipeFeed> call, Throwable t) {
                    t.printStackTrace();
                    if (onCallback != null) {
                        onCallback.onError();
                    }
                }
            });
        } else {
            // Offline, no request is made: a snack bar is shown and onError fires at once.
            baseActivity.snackBarMessage(baseActivity.getString(R.string.internet_not_working_text));
            if (onCallback != null) {
                onCallback.onError();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void updateLikeIcon(MyViewHolder holder, CategoryPostsModel item) {
    }
}

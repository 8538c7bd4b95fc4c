/*
 * Binds a list of category posts into feed cards, each with a thumbnail, post time, share,
 * favorite, like and comment controls and a channel line, and lets every card act as an
 * autoplaying video player inside a Toro container. onBindViewHolder fills the views and hands the
 * item to the holder through bind. The container then drives the holder through wantsToPlay,
 * initialize, play, pause and release. wantsToPlay starts a YouTube link extraction once a card is
 * at least 70% visible; when a stream URI is chosen the item is rebound so initialize can build a
 * player helper from it. Pending extractions are kept per post id in a map shared by all holders
 * so that release can cancel them.
 */
package com.vb.mcpk.screens.mainscreen.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.YouTubeExtractor;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.RecipeInfoModel;
import com.vb.mcpk.datamodels.YoutubeFilesModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.resservice.ResLikeRecipeFeed;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.VideoQuality;
import com.vb.mcpk.webservices.ServerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.SimpleExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePostAdapter extends RecyclerView.Adapter<HomePostAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy; item clicks read it again by position when tapped.
     */
    private ArrayList<CategoryPostsModel> data;
    private Context context;
    private BaseActivity baseActivity;
    /**
     * Chooses between the channel logo plus a styled "channel is making title" line and a plain
     * title.
     */
    private boolean showChannelInfo = false;
    private final SharedPrefs pref;

    /**
     * In-flight extractors keyed by post id. getVideoLink puts them here and release cancels and
     * removes them; a second request for the same post overwrites the stored extractor.
     */
    private LongSparseArray<YouTubeExtractor> ytRequests = new LongSparseArray<>();

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException. The preferences
     * object is read once and shared by every holder.
     */
    public HomePostAdapter(Context context, ArrayList<CategoryPostsModel> listData, boolean showChannelInfo) {
        this.data = listData;
        this.context = context;
        this.baseActivity = (BaseActivity) context;
        this.showChannelInfo = showChannelInfo;
        this.pref = baseActivity.getAppManager().getPref();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contestView = layoutInflater.inflate(R.layout.layout_home_post_item, viewGroup, false);
        return new MyViewHolder(contestView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Get the data model based on position
        final CategoryPostsModel item = data.get(position);
        // A recycled holder may still carry a player from its previous item. bind runs only
        // further down, so release here still sees the old videoItem and cancels that item's
        // pending extraction.
        if(!pref.isAutoPlay()) {
            holder.pause();
            holder.release();
            holder.pbBuffering.setVisibility(View.GONE);
        }
        AppUtils.loadImage(baseActivity, item.thumbnailUrl, R.drawable.sooper_chef_background,
                holder.ivPostImage, null);
        holder.tvPostTime.setText(item.postDate);
        // Set items to views
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareIntent(baseActivity, Constants.SHARE_THROUGH, item.guid);
            }
        });

        //Using for check whether recipe is saved already or not
        PostDetailModel recipeDetail = baseActivity.getAppManager().getSooperChefDB().getRecipeDetail(item.postId, pref.getAppLanguage());
        // A one-element array so the click listener below can flip the state it captured. The
        // state lives for this bind only, and a rebind reads it from the database again.
        final boolean isFavorite [] = new boolean[1];
        isFavorite[0] = recipeDetail != null && recipeDetail.isFavorite;
        //Marking recipe is Favorite or Not initially
        setFavoriteIcon(holder, isFavorite[0]);

        holder.ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking recipe is Favorite or not on user request
                isFavorite[0] = !isFavorite[0];
                final PostDetailModel post = new PostDetailModel();
                post.id = item.postId;
                post.postDate = item.postDate;
                post.postTitle = item.postTitle;
                post.thumbnailUrl = item.thumbnailUrl;
                post.videoUrl = item.videoUrl;
                post.guid = item.guid;
                post.isFavorite = isFavorite[0];

                // For a logged-in but unverified user, the save and the icon update run only
                // inside the callback given to checkUserIsVerified, after the flag has already
                // been flipped.
                if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
                    if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
                        baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                            @Override
                            public void call() {
                                baseActivity.onRecipeFavorite(post);
                                setFavoriteIcon(holder, isFavorite[0]);
                            }
                        });
                    } else {
                        baseActivity.onRecipeFavorite(post);
                        setFavoriteIcon(holder, isFavorite[0]);
                    }
                } else {
                    // Nothing is saved, so the state flipped above goes back.
                    isFavorite[0] = !isFavorite[0];
                    baseActivity.showLoginSnackbar(null);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the range check keeps the tap from
                // reading past a list that has since shrunk.
                if (position > -1 && position < data.size()) {
                    baseActivity.changeToPostDetail(data.get(position), holder.ivPostImage, false);
                }
            }
        });

        // The volume button is shown only when the holder's player view currently has a player
        // attached.
        changeVolumeIcon(holder);

        // Besides drawing the count and icon, this installs the like click listener.
        updateLikeIcon(holder, item);

        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.changeToPostComment(item);
            }
        });
        holder.tvTotalComments.setText(String.valueOf(item.feedCommentCount));

        // An empty channel name is replaced with the app name. This writes into the shared model,
        // so the change persists across later binds.
        if (AppUtils.isEmpty(item.channelName)) {
            item.channelName = baseActivity.getString(R.string.app_name);
        }

        // Must run before the container calls wantsToPlay or initialize, which both read
        // videoItem.
        holder.bind(item);

        if (showChannelInfo) {
            AppUtils.loadImage(baseActivity, item.channelLogo, R.drawable.sooperchef_logo,
                    holder.civChannel, null);
            holder.civChannel.setVisibility(View.VISIBLE);
            // Built as channel name, then the making text, then two spaces, then the title. If the
            // making text were " is making", "Ann is making  Soup" gives start 3 and end 13.
            // indexOf finds the first match, so a channel name containing that text moves the
            // spans into the name.
            String text = item.channelName+baseActivity.getString(R.string.is_making_text)+"  "+item.postTitle;
            SpannableString sString = new SpannableString(text);
            int amStartIndex = text.indexOf(baseActivity.getString(R.string.is_making_text));
            int amEndIndex = amStartIndex + baseActivity.getString(R.string.is_making_text).length();
            // The image covers exactly one character, the first of the two added spaces. The icon
            // replaces it and the second space stays as a gap before the title.
            sString.setSpan(new ImageSpan(baseActivity, R.drawable.ic_cooking), amEndIndex, amEndIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sString.setSpan(new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.home_screen_title)), amStartIndex, amEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvChannel.setText(sString);
            holder.tvChannel.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.civChannel.setVisibility(View.GONE);
            holder.tvChannel.setText(item.postTitle);
        }


    }

    /**
     * The server reply sets the model's state: FEED_LIKED adds one to the count and any other
     * value subtracts one. Both success and error end in updateLikeIcon, which puts back the click
     * listener removed when the like was tapped.
     */
    private void likeFeedService(@NonNull final MyViewHolder holder, @NonNull final CategoryPostsModel item) {
        likeRecipePost(item, new GeneralInterface.OnRecipeLiked() {
            @Override
            public void onLike(int isLike) {
                if (isLike == Constants.FEED_LIKED) {
                    item.feedLikeCount = item.feedLikeCount + 1;
                    item.feedLiked = Constants.FEED_LIKED;
                } else {
                    item.feedLikeCount = item.feedLikeCount - 1;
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

    /**
     * Redraws the count and icon from the model and reinstalls the click listener, so it must run
     * after every like request finishes.
     */
    private void updateLikeIcon(@NonNull final MyViewHolder holder, @NonNull final CategoryPostsModel item) {
        holder.tvTotalLikes.setText(String.valueOf(item.feedLikeCount));
        if (item.feedLiked == Constants.FEED_LIKED) {
            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.dark_green));
            holder.ivLike.setImageResource(R.drawable.ic_like);
        } else {
            holder.ivLike.setColorFilter(ContextCompat.getColor(context, R.color.drop_shadow_color));
            holder.ivLike.setImageResource(R.drawable.ic_like_border);
        }
        // The listener clears itself before sending, so further taps do nothing until the request
        // ends and updateLikeIcon sets it again. A logged-out user gets only the login snackbar.
        holder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
                    if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
                        baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                            @Override
                            public void call() {
                                view.setOnClickListener(null);
                                likeFeedService(holder, item);
                            }
                        });
                    } else {
                        view.setOnClickListener(null);
                        likeFeedService(holder, item);
                    }
                } else {
                    baseActivity.showLoginSnackbar(null);
                }
            }
        });
    }

    /**
     * Sends a toggle of the model's current like state. onCallback may be null and each path
     * checks it. Without internet the method reports onError straight away, so the like listener
     * is still restored.
     */
    private void likeRecipePost(final CategoryPostsModel model, final GeneralInterface.OnRecipeLiked onCallback) {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            String token = pref.getLoginToken();

            RecipeInfoModel reqData = new RecipeInfoModel();
            reqData.feedId = model.postId;
            reqData.userId = pref.getUserID();
            // If feedLiked is FEED_LIKED the request asks for FEED_DIS_LIKED; any other value,
            // including an unset one, asks for FEED_LIKED.
            reqData.like = model.feedLiked == Constants.FEED_LIKED ? Constants.FEED_DIS_LIKED : Constants.FEED_LIKED;

            Call<ResLikeRecipeFeed> likeCall = baseActivity.getAppManager().getClient().likeRecipeFeed(token, Constants.USER_LOGGED_IN, reqData);

            likeCall.enqueue(new Callback<ResLikeRecipeFeed>() {
                @Override
                public void onResponse(Call<ResLikeRecipeFeed> call, Response<ResLikeRecipeFeed> response) {
                    // onLike receives data.like only when the HTTP call succeeded with a body,
                    // isResponse is true and status matches SUCCESS_CODE ignoring case. Every
                    // other outcome, including network failure, goes to onError.
                    if (response.isSuccessful() && response.body() != null) {
                        if (onCallback != null) {
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                onCallback.onLike(response.body().data.like);
                            } else {
                                onCallback.onError();
                            }
                        }
                    } else if (onCallback != null) {
                        onCallback.onError();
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
            baseActivity.snackBarMessage(baseActivity.getString(R.string.internet_not_working_text));
            if (onCallback != null) {
                onCallback.onError();
            }
        }
    }

    /**
     * Switches between the filled red icon and the grey outline icon; it only draws and saves
     * nothing.
     */
    private void setFavoriteIcon(@NonNull MyViewHolder holder, boolean isFavorite) {
        if (isFavorite) {
            holder.ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.dark_red));
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite_fill_32dp);
        } else {
            holder.ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.drop_shadow_color));
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite_border_32dp);
        }
    }

    /**
     * A volume above zero shows the volume-up icon, and zero shows volume-off. The holder itself
     * is the click listener, so taps reach MyViewHolder.onClick.
     */
    private void changeVolumeIcon(@NonNull MyViewHolder holder) {
        SimpleExoPlayer player = (SimpleExoPlayer) holder.exoPlayer.getPlayer();
        if (player != null) {
            holder.ivVolume.setVisibility(View.VISIBLE);
            if (player.getVolume() > 0) {
                holder.ivVolume.setImageResource(R.drawable.ic_volume_up);
            } else {
                holder.ivVolume.setImageResource(R.drawable.ic_volume_off);
            }
            holder.ivVolume.setOnClickListener(holder);
        } else {
            holder.ivVolume.setVisibility(View.GONE);
            holder.ivVolume.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One feed card that is also the Toro player for its video. It receives ExoPlayer events to
     * sync the thumbnail, spinner and mute state, and handles taps on the volume button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ToroPlayer, Player.EventListener, View.OnClickListener {
        private final ImageView ivPostImage;
        private final TextView tvPostTime;
        private final ImageView ivFavorite;
        private final ImageView ivShare;
        private final ImageView ivLike;
        private final TextView tvTotalLikes;
        private final TextView tvTotalComments;
        private final SimpleExoPlayerView exoPlayer;
        private final ProgressBar pbBuffering;
        private final ImageView ivVolume;
        private LinearLayout llLike;
        private LinearLayout llComment;
        private final CircleImageView civChannel;
        private final TextView tvChannel;
        /**
         * Created lazily in initialize and set to null in release, so null means no player is
         * attached.
         */
        private SimpleExoPlayerViewHelper helper;
        private CategoryPostsModel videoItem;
        /**
         * Set when the user unmutes by hand, so onPlayerStateChanged stops forcing volume to zero
         * under the mute preference. It is reset on release.
         */
        private boolean isVolumeUp;


        MyViewHolder(View itemView) {
            super(itemView);
            ivPostImage = itemView.findViewById(R.id.iv_post_image);
            tvPostTime = itemView.findViewById(R.id.tv_post_time);
            ivFavorite = itemView.findViewById(R.id.iv_favorite);
            ivShare = itemView.findViewById(R.id.iv_share);

            ivLike = itemView.findViewById(R.id.iv_like);
            tvTotalLikes = itemView.findViewById(R.id.tv_total_likes);

            tvTotalComments = itemView.findViewById(R.id.tv_total_comments);

            exoPlayer = itemView.findViewById(R.id.exo_player);
            pbBuffering = itemView.findViewById(R.id.pb_buffering);
            ivVolume = itemView.findViewById(R.id.iv_volume);

            llLike = itemView.findViewById(R.id.ll_like);
            llComment = itemView.findViewById(R.id.ll_comment);

            civChannel = itemView.findViewById(R.id.civ_channel);
            tvChannel = itemView.findViewById(R.id.tv_channel);
            isVolumeUp = false;
        }

        @NonNull
        @Override
        public View getPlayerView() {
            return exoPlayer;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Without a helper, a fresh PlaybackInfo is returned so the container starts from its
            // defaults.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        /**
         * Does nothing unless canPlay holds. An existing helper is reused, and playWhenReady
         * follows the autoplay preference, which canPlay has just required to be on.
         */
        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            if (canPlay()) {
                if (helper == null) {
                    helper = new SimpleExoPlayerViewHelper(container, this, videoItem.videoUri);
                }
                helper.initialize(playbackInfo);
                helper.setEventListener(this);
                exoPlayer.getPlayer().setPlayWhenReady(pref.isAutoPlay());
            }
        }

        /**
         * Playback needs autoplay on and a stream URI already chosen by getVideoLink.
         */
        private boolean canPlay() {
            return pref.isAutoPlay() && videoItem != null && videoItem.videoUri != null;
        }

        @Override
        public void play() {
            // helper exists only after initialize. Without internet or a playable URI, this falls
            // back to pause, which brings the thumbnail back.
            if (canPlay() && AppUtils.isInternetAllowed(baseActivity)) {
                if (helper != null) {
                    helper.play();
                    ivPostImage.setVisibility(View.GONE);
                    pbBuffering.setVisibility(View.GONE);
                }
            } else {
                pause();
            }
        }

        @Override
        public void pause() {
            // The thumbnail is shown before pausing so a stopped card never shows an empty player.
            ivPostImage.setVisibility(View.VISIBLE);
            if (helper != null) helper.pause();
        }

        @Override
        public boolean isPlaying() {
            return helper != null && helper.isPlaying();
        }

        /**
         * Also drops the manual unmute and cancels this item's pending extraction, so a recycled
         * holder starts clean.
         */
        @Override
        public void release() {
            if (helper != null) {
                helper.release();
                helper = null;
            }
            isVolumeUp = false;
            if(videoItem != null) {
                YouTubeExtractor extractor = ytRequests.get(videoItem.postId);
                if(extractor != null) {
                    extractor.cancel(true);
                    ytRequests.remove(videoItem.postId);
                }
            }
        }

        @Override
        public boolean wantsToPlay() {
            // visibleAreaOffset is the visible share of the player view. At 0.70 or more, a link
            // fetch is started as a side effect; canGetYTURL only checks that the URI is still
            // unset.
            boolean isVisible = ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.70;
            if(isVisible) {
                getVideoLink();
            }
            return isVisible;
        }

        @Override
        public int getPlayerOrder() {
            // Toro orders candidate players by adapter position.
            return getAdapterPosition();
        }

        void bind(final CategoryPostsModel item) {
            videoItem = item;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Under the mute preference, every state change forces the volume to zero unless the
            // user has unmuted this card since the last release.
            SimpleExoPlayer player = (SimpleExoPlayer) exoPlayer.getPlayer();
            if (player != null) {
                if (pref.isMute() && !isVolumeUp) {
                    player.setVolume(0);
                    changeVolumeIcon(this);
                }
            }
            // Buffering and idle keep the thumbnail over the player; ready shows the video and
            // hides the spinner.
            if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE) {
                ivPostImage.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_READY) {
                ivPostImage.setVisibility(View.GONE);
                pbBuffering.setVisibility(View.GONE);
            } else if (playbackState == 6) {
                ivPostImage.setVisibility(View.GONE);
                pbBuffering.setVisibility(View.VISIBLE);
            } else if (playbackState == 7) {
                ivPostImage.setVisibility(View.VISIBLE);
            }
            changeVolumeIcon(this);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        /**
         * Clearing the URI lets canGetYTURL pass, so a fresh link is fetched, and the item change
         * makes the adapter bind this item again.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            ivPostImage.setVisibility(View.VISIBLE);
            videoItem.videoUri = null; // reset the url
            getVideoLink();
            notifyItemChanged(getAdapterPosition()); // retry
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onSettled(@NonNull Container container) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onSeekProcessed() {

        }

        /**
         * Muting only sets the volume to zero and leaves isVolumeUp as it was; unmuting sets it,
         * and that stops the mute preference from applying again.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_volume) {
                SimpleExoPlayer player = (SimpleExoPlayer) exoPlayer.getPlayer();
                if (player != null) {
                    if (player.getVolume() > 0) {
                        player.setVolume(0f);
                    } else {
                        isVolumeUp= true;
                        player.setVolume(1f);
                    }
                    changeVolumeIcon(this);
                }
            }
        }

        /**
         * The extraction is asynchronous. The preferred quality maps to a height: if it were 720,
         * files of 360 and 720 pick 720, while files of 360 and 480 pick the first one, 360. The
         * item change then rebinds the card so the container can initialize a player with the new
         * URI.
         */
        private void getVideoLink() {
            if (canGetYTURL()) {
                pbBuffering.setVisibility(View.VISIBLE);
                YouTubeExtractor downloader = baseActivity.getYTVideoUrls(videoItem.videoUrl, videoItem.postTitle, true, new GeneralInterface.OnYTDownloadLink() {
                    @Override
                    public void onLinksReceived(ArrayList<YoutubeFilesModel> fileModels) {
                        // A URI set in the meantime, for example by an earlier request, wins and
                        // this result is ignored.
                        if (videoItem.videoUri == null) {
                            int videoQuality = VideoQuality.getVideoQuality(pref.getVideoQuality());
                            for (YoutubeFilesModel model : fileModels) {
                                // we found the wanted video url, set it and post back update adapter
                                if (model.qualityHeight == videoQuality) {
                                    videoItem.videoUri = Uri.parse(model.videoUrl);
                                    break;
                                }
                            }
                            // we still don't get any match so far, just set it to first index.
                            if (videoItem.videoUri == null) {
                                videoItem.videoUri = Uri.parse(fileModels.get(0).videoUrl);
                            }
                            notifyItemChanged(getAdapterPosition());
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
                // Kept so that release can cancel the request if the card is recycled before links
                // arrive.
                ytRequests.put(videoItem.postId, downloader);
            } else {
                // No fetch is started, so the spinner shown by an earlier fetch is hidden.
                pbBuffering.setVisibility(View.GONE);
            }
        }

        /**
         * A fetch needs autoplay on, internet allowed and no URI yet; videoItem must already be
         * bound.
         */
        private boolean canGetYTURL() {
            return pref.isAutoPlay() && AppUtils.isInternetAllowed(baseActivity) && videoItem.videoUri == null;
        }
    }
}

/*
 * Wraps a YouTubePlayerView and acts as its listener, forwarding ready, start, error and
 * next-video events to a YoutubePlayerListeners callback. Construction initializes the view with
 * this manager, and the player's state codes then decide which overlay is visible and set the
 * isPlaying and isVideoEnd flags. When a video ends with a next post set, an auto-play panel shows
 * that post and runs a ten-second progress countdown. Its natural end asks the listener to play
 * the next video, while the cancelAnimation flag marks deliberate stops that must not advance.
 * setPlayerWrapControls must be called before state changes or force-play calls, since those use
 * the wrapper without a null check. release tears down the view and wrapper and drops pending
 * work, and onResume restarts a countdown that was stopped.
 */
package com.vb.mcpk.customclasses.youtubeplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vb.mcpk.R;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.PlayerControlsWrapper;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.YouTubePlayer;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.YouTubePlayerView;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.utils.AppUtils;

public class YoutubePlayerManager implements YouTubePlayer.YouTubeListener {
    private final YouTubePlayerView ytView;
    private final YoutubePlayerListeners listeners;
    /**
     * Main-looper handler for next-video posts and delayed control toggles; release clears
     * everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Recreated on each end-of-video panel and kept so that replay, state changes, release and
     * onResume can stop or restart it.
     */
    private ObjectAnimator animation;
    /**
     * Read by onAnimationEnd to tell a deliberate stop from a finished countdown; replay leaves it
     * true until the next playing state clears it.
     */
    private boolean cancelAnimation = false;
    /**
     * When null, an ended video slides the controls instead of showing the auto-play panel.
     */
    private CategoryPostsModel nextPost;
    private boolean isPlaying = false;
    private boolean isVideoEnd = false;
    private PlayerControlsWrapper playerControlsWrapper;


    public YoutubePlayerManager(YouTubePlayerView view, YoutubePlayerListeners listeners) {
        this.ytView = view;
        this.listeners = listeners;
        init();
    }

    /**
     * An empty id is reported through onError with code 0, the same path the player uses for an
     * invalid request.
     */
    public void loadVideo(String video_id, int startSeconds) {
        if (!AppUtils.isEmpty(video_id))
            this.ytView.loadVideo(video_id, startSeconds);
        else
            onError(0);
    }

    public void setNextPost(CategoryPostsModel nextPost) {
        this.nextPost = nextPost;
    }

    /**
     * Returns its argument, so a caller can store and use the wrapper in one expression.
     */
    public PlayerControlsWrapper setPlayerWrapControls(PlayerControlsWrapper playerControlsWrapper) {
        this.playerControlsWrapper = playerControlsWrapper;
        return playerControlsWrapper;
    }

    public void setPlayerVisibility(int visibility) {
        if (ytView != null)
            ytView.setVisibility(visibility);
    }

    public void playVideo() {
        if (ytView != null)
            ytView.playVideo();
    }

    public void pauseVideo() {
        if (ytView != null)
            ytView.pauseVideo();
    }

    public void onPause() {
        if (ytView != null)
            ytView.onPause();
    }

    public void onResume() {
        if (ytView != null)
            ytView.onResume();
        // A countdown that release() stopped starts again.
        if (isVideoEnd && animation != null && !animation.isStarted()) {
            cancelAnimation = false;
            animation.start();
        }
    }

    public View getPlayerControls() {
        return ytView.getPlayerControls();
    }

    private void init() {
        ytView.initialize(this);
    }

    @Override
    public void onReady() {
        // The player starts muted; the volume goes to 100 on each playing state unless the wrapper
        // reports mute.
        ytView.setVolume(0);
        if (listeners != null) {
            listeners.onPlayerReady();
        }
    }

    @Override
    public void onStateChange(int state) {
        // playing
        if (state == 1) {
            ytView.getAutoPlayControls().setVisibility(View.GONE);
            ytView.getPlayerControls().setVisibility(View.VISIBLE);
            if (listeners != null) {
                listeners.onVideoStarting();
            }
            // Stops a running countdown without advancing (cancel() also calls onAnimationEnd),
            // then re-arms it, so the next end-of-video countdown can advance to nextPost again.
            cancelAnimation = true;
            if (animation != null)
                animation.cancel();
            cancelAnimation = false;
            isPlaying = true;
            isVideoEnd = false;

            updateForcePlayBit();
            if (!playerControlsWrapper.isMute())
                ytView.setVolume(100);

        }

        // ended
        if (state == 0) {
            if (nextPost != null) {
                showAutoPlayControls(nextPost);
            } else {
                // Without a next post, the ended video only slides the controls and no countdown
                // runs.
                playerControlsWrapper.slideControls(0);
            }
            isVideoEnd = true;
            isPlaying = false;
            updateForcePlayBit();
        }
        // paused
        if (state == 2) {
            isPlaying = false;
            updateForcePlayBit();
        }

    }

    /**
     * Runs later on the view's message queue, setting force-to-play to the opposite of the
     * expanded state: an expanded wrapper gets false.
     */
    private void updateForcePlayBit() {
        ytView.post(new Runnable() {
            @Override
            public void run() {
                playerControlsWrapper.setForceToPlay(!playerControlsWrapper.isExpandState());
            }
        });
    }

    private void showAutoPlayControls(CategoryPostsModel item) {
        ytView.getPlayerControls().setVisibility(View.GONE);
        View view = ytView.getAutoPlayControls();
        view.setVisibility(View.VISIBLE);
        // The progress bar also works as a tap target that asks for the next video at once.
        ProgressBar pbNextPost = view.findViewById(R.id.pb_next_post);
        showProgress(pbNextPost);
        pbNextPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null)
                    listeners.playNextVideo();
            }
        });
        ImageView ivPost = view.findViewById(R.id.iv_post);
        if (!AppUtils.isEmpty(item.thumbnailUrl))
            AppUtils.loadImage(ytView.getContext(), item.thumbnailUrl, R.drawable.sooper_chef_background, ivPost, null);
        TextView tv_auto_next_post = view.findViewById(R.id.tv_auto_next_post);
        tv_auto_next_post.setText(item.postTitle);

        LinearLayout ll_replay = view.findViewById(R.id.ll_replay);
        ll_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay stops the countdown without advancing, then restarts the same video from
                // second 0.
                cancelAnimation = true;
                if (animation != null)
                    animation.cancel();
                ytView.playVideo();
                ytView.seekTo(0);
            }
        });

    }

    private void showProgress(ProgressBar pbNextPost) {
        // The bar's progress goes from 0 to 500 over 10000 ms; with the decelerate interpolator it
        // fills quickly at first and slows near the end.
        animation = ObjectAnimator.ofInt(pbNextPost, "progress", 0, 500);
        animation.setDuration(10000);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A finished countdown posts playNextVideo through the handler, so a release
                // before it runs drops the call.
                if (!cancelAnimation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null)
                                listeners.playNextVideo();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onPlaybackQualityChange(int playbackQuality) {

    }

    @Override
    public void onPlaybackRateChange(double playbackRate) {

    }

    @Override
    public void onApiChange() {

    }

    @Override
    public void onCurrentSecond(float second) {

    }

    @Override
    public void onVideoDuration(float duration) {

    }

    @Override
    public void onError(final int reason) {
        // Codes 0 to 3 map to names; any other code keeps "error", so code 5 reaches the listener
        // as "error" with 5.
        String errorReason = "error";
        if (reason == 0) {
            errorReason = "INVALID_PARAMETER_IN_REQUEST";
        } else if (reason == 1) {
            errorReason = "HTML_5_PLAYER";
        } else if (reason == 2) {
            errorReason = "VIDEO_NOT_FOUND";
        } else if (reason == 3) {
            errorReason = "VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER";
        }
        if (listeners != null)
            listeners.onPlayerError(errorReason, reason);
    }

    @Override
    public void onVideoId(String videoId) {

    }

    @Override
    public void onVideoTitle(String videoTitle) {

    }

    @Override
    public void onLog(String log) {

    }

    /**
     * Callbacks to the screen hosting the player; every call site checks for a null listener
     * first.
     */
    public interface YoutubePlayerListeners {

        void onPlayerReady();

        void onVideoStarting();

        void onPlayerError(String message, int code);

        void playNextVideo();
    }

    /**
     * Frees the view and the controls wrapper; the countdown and the handler are cleared after
     * them.
     */
    public void release() {
        if (ytView != null) {
            ytView.removeAllViews();
            ytView.release();
        }
        if (playerControlsWrapper != null)
            playerControlsWrapper.release();
        // Stops the countdown and drops pending next-video posts and the delayed controls toggle,
        // so none fires after release.
        cancelAnimation = true;
        if (animation != null)
            animation.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isVideoEnd() {
        return isVideoEnd;
    }

    /**
     * Reads the wrapper directly, so setPlayerWrapControls must have run first.
     */
    public boolean isForcePlay() {
        return playerControlsWrapper.isForceToPlay();
    }

    public void setForcePlay(boolean forcePlay) {
        // Only a switch from true to false schedules a controls toggle 2000 ms later; false to
        // false or any switch to true schedules nothing.
        if (playerControlsWrapper.isForceToPlay() && !forcePlay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerControlsWrapper.toggleControlsVisibility();
                }
            }, 2000);
        }
        playerControlsWrapper.setForceToPlay(forcePlay);
    }
}

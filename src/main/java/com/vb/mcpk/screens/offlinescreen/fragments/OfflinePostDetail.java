/*
 * Shows one downloaded post from local storage: its thumbnail, text and optional banner, then
 * plays its local video file. onCreateView inflates once, reads the post id, title and image from
 * the arguments or the activity intent, and looks the post up in the store from getSnappyDB under
 * "offline_post_id_" plus the id. After one second a VideoPlaybackManager is built over the
 * SurfaceView. Its callbacks resize the app bar for vertical videos, switch full screen on and
 * off, and attach an offset listener that pauses playback when the bar scrolls. Back, from a key
 * or from the activity, destroys the player, shows the thumbnail again and leaves after 350 ms.
 */
package com.vb.mcpk.screens.offlinescreen.fragments;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.customclasses.customplayer.VideoPlaybackManager;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

import java.io.File;

/**
 * Implements BaseActivity.OnClickListener so the activity can route its back press here through
 * onBackPressed once setMenuClickListener(this) has run in onResume.
 */
public class OfflinePostDetail extends Fragment implements BaseActivity.OnClickListener {

    private int postId;
    private BaseActivity baseActivity;
    private Handler handler;
    private String postTitle;
    private String postImageSrc;
    private Picasso requestManager;
    private ImageView ivPost, ivPlay,ivAddBanner;
    private TextView tvPostDetail;
    private AppBarLayout ablPlayerSurface;
    private ProgressBar pbVideo;
    private View rootView;
    /**
     * This is the app bar's own LayoutParams instance, which the full-screen methods change in
     * place.
     */
    private CoordinatorLayout.LayoutParams params;
    private LinearLayout llPostDetail;
    /**
     * height and width hold the app bar size to restore on leaving full screen; they are read
     * again on each frame of the vertical resize animation.
     */
    private int height;
    private int width;
    private SurfaceView videoSurface;
    private VideoPlaybackManager videoManager;
    private PostDetailModel postDetail;
    /**
     * An offset of 0 means the app bar is fully expanded: the video starts unless it is already
     * playing or has finished. Any other offset pauses a playing video and shows a toast. The
     * listener is only attached once the player exists.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                if (!videoManager.isPlaying() && !videoManager.isVideoComplete()) {
                    videoManager.startVideo();
                }
            } else {
                if (videoManager.isPlaying()) {
                    videoManager.pauseVideo();
                    AppUtils.makeText(baseActivity, Constants.STOP_VIDEO);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        // Delayed runnables are posted on the application's shared UI handler, and showPostImage
        // removes every pending callback from it.
        handler = ((AppManager) baseActivity.getApplicationContext()).getUIHandler();
        requestManager = Picasso.with(baseActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Extras and view setup run only on the first inflation; later calls return the same
        // rootView with its state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_offline_post_detail, container, false);
            getExtras();
            init();
        }
        return rootView;
    }

    private void init() {
        videoSurface = rootView.findViewById(R.id.surface_view);
        pbVideo = rootView.findViewById(R.id.pb_load_video);
        ivPost = rootView.findViewById(R.id.iv_post_image);
        ivPlay = rootView.findViewById(R.id.iv_play);
        tvPostDetail = rootView.findViewById(R.id.tv_detail_post);
        ablPlayerSurface = rootView.findViewById(R.id.app_bar_layout);
        llPostDetail = rootView.findViewById(R.id.ll_post_detail);
        ivAddBanner = rootView.findViewById(R.id.iv_add_banner);
        // The key is the prefix plus the id, e.g. post 42 gives "offline_post_id_42" and a missing
        // id gives "offline_post_id_-1". A null result shows a toast and finishes the activity.
        postDetail = ((AppManager) baseActivity.getApplicationContext()).getSnappyDB().getOfflinePost("offline_post_id_"+postId);
        if (postDetail != null) {
            setValues();
        } else {
            AppUtils.makeText(baseActivity, Constants.UNABLE_TO_GET_DETAIL);
            baseActivity.finish();
        }
        // The screen stays on while this post is shown; showPostImage clears the flag.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setValues() {
        llPostDetail.setVisibility(View.VISIBLE);
        // The stored thumbnail path replaces the one passed in whenever they differ, and it is
        // loaded as a local File.
        if (!postImageSrc.equalsIgnoreCase(postDetail.thumbnailUrl)) {
           postImageSrc = postDetail.thumbnailUrl;
        }
        if (!AppUtils.isEmpty(postImageSrc)) {
            AppUtils.loadImageFile(baseActivity, new File(postImageSrc), R.drawable.sooper_chef_background, ivPost);
        }
        if (!AppUtils.isEmpty(postDetail.postContent)) {
            tvPostDetail.setText(AppUtils.deleteExtraData(postDetail.postContent));
        } else {
            tvPostDetail.setText(Constants.NO_RECIPE_DETAIL);
        }
        // The stored title replaces the passed one only when the activity title differs, ignoring
        // case; postTitle is later used by onResume and by the video title view.
        if (!baseActivity.getTitle().toString().equalsIgnoreCase(postDetail.postTitle)) {
            postTitle = postDetail.postTitle;
            baseActivity.setTitle(postDetail.postTitle);
        }
        // The banner is a local file scaled to screen width by add_banner_height dp and
        // center-cropped. Its view becomes visible only when Picasso reports success, and it is
        // hidden on error, when there is no banner path, or when the activity is not running.
        if (!AppUtils.isEmpty(postDetail.bannerLink) && AppUtils.isActivityRunning(baseActivity)){
            requestManager.load(new File(postDetail.bannerLink))
                    .resize(AppUtils.getScreenWidth(baseActivity), AppUtils.dpToPx(baseActivity, getResources().getInteger(R.integer.add_banner_height))).centerCrop()
                    .into(ivAddBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            ivAddBanner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            ivAddBanner.setVisibility(View.GONE);
                        }
                    });
        }else
            ivAddBanner.setVisibility(View.GONE);
        // Captures the app bar's size before the player exists, so exitFullScreen has a size to
        // restore.
        initVideoSurfaceContainerParams();
        // The player is built after 1000 ms on the shared handler, and if back comes first,
        // showPostImage removes this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlaybackManager();
            }
        }, 1000);
    }

    private void videoPlaybackManager() {
        // Plays postDetail.videoUrl as a local File, drawing on videoSurface with the R.id.panel
        // view passed alongside.
        videoManager = new VideoPlaybackManager(baseActivity, rootView.findViewById(R.id.panel), videoSurface, new File(postDetail.videoUrl), new VideoPlaybackManager.MediaPlayerListener() {
            @Override
            public void onPlayerReady() {
                // The ready callback can arrive after the fragment is detached; in that case no
                // views are touched and playback does not start.
                if(isAdded()) {
                    resizePlayer();
                    pbVideo.setVisibility(View.GONE);
                    imagesVisibility(View.GONE);
                    videoManager.startVideo();
                    ablPlayerSurface.addOnOffsetChangedListener(offsetListener);
                }
            }

            // Play attaches the offset listener so scrolling pauses the video again. Pause
            // detaches it so that re-expanding the bar does not restart a video the user stopped.
            public void onPlayButtonClick(boolean isPlayPressed) {
                if (isPlayPressed) {
                    ablPlayerSurface.addOnOffsetChangedListener(offsetListener);
                } else {
                    ablPlayerSurface.removeOnOffsetChangedListener(offsetListener);
                }
            }

            // The booleans passed to requestFullScreen and exitFullScreen are forwarded to
            // changeToFullScreen.
            public void onFullScreen(boolean isFullScreen) {
                if (isFullScreen) {
                    requestFullScreen(true);
                } else {
                    exitFullScreen(false);
                }
            }
        });
        TextView tvVideoTitle = rootView.findViewById(R.id.tv_video_title);
        tvVideoTitle.setText(postTitle);
        // Control views are given to the manager after it is built, each looked up in rootView.
        videoManager.setRootControls(rootView.findViewById(R.id.rl_controls_root));
        videoManager.setPlayPauseButton(rootView.findViewById(R.id.btn_play));
        videoManager.setCurrentTime(rootView.findViewById(R.id.tv_video_current_time));
        videoManager.setVideoDuration(rootView.findViewById(R.id.tv_video_duration));
        videoManager.setSeekBar(rootView.findViewById(R.id.seek_bar));
    }

    private void initVideoSurfaceContainerParams() {
        // The same LayoutParams object is kept, so later writes to params.height and params.width
        // change the app bar's params directly.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ablPlayerSurface.getLayoutParams();
        height = params.height;
        width = params.width;
        this.params = params;
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        // Falls back to the activity's intent extras when the fragment has no arguments.
        if (bundle == null) {
            bundle = baseActivity.getIntent().getExtras();
        }
        if (bundle != null) {
            // Missing keys use defaults: id -1, and an empty title and image path.
            postId = bundle.getInt(Constants.POST_ID, -1);
            postTitle = bundle.getString(Constants.POST_TITLE, "");
            postImageSrc = bundle.getString(Constants.POST_IMAGE_URL, "");
        } else {
            baseActivity.finish();
            AppUtils.makeText(baseActivity, Constants.UNABLE_TO_LOAD_SCREEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        baseActivity.setTitle(postTitle);
        baseActivity.setMenuClickListener(this);
        if (videoManager != null && videoManager.isPlaying()) {
            videoManager.startVideo();
        }
        // The view takes focus in touch mode so its key listener receives the back key. A back
        // ACTION_DOWN runs showPostImage and consumes the event; other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showPostImage();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onPause() {
        // videoManager stays null until the delayed runnable posted in setValues has run.
        if (videoManager != null)
            videoManager.pauseVideo();
        super.onPause();
    }

    private void showPostImage() {
        // The listener is detached first so offset changes during exit cannot restart the video.
        // Then the surface is hidden, the player destroyed, pending runnables (including a player
        // build not yet run) cancelled, the thumbnail and play icon shown, and keep-screen-on
        // cleared.
        ablPlayerSurface.removeOnOffsetChangedListener(offsetListener);
        videoSurface.setVisibility(View.GONE);
        if (videoManager != null) {
            videoManager.destroyPlayer();
        }
        handler.removeCallbacksAndMessages(null);
        imagesVisibility(View.VISIBLE);
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Navigation back waits 350 ms after the thumbnail reappears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.onBackPressed();
            }
        }, 350);
    }

    private void imagesVisibility(int visibility) {
        ivPost.setVisibility(visibility);
        ivPlay.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // The activity's back press takes the same teardown path as the key listener.
        showPostImage();
    }

    @Override
    public void permissionGranted() {

    }

    private void requestFullScreen(boolean isFullScreen) {
        // The app bar fills its parent. A vertical video keeps portrait and gets a surface
        // player_height_v dp tall, centred with topMargin = (screenHeight − vsHeight) / 2, e.g. a
        // 1920 px screen and a 600 px surface give 660 px. Other videos force landscape.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ablPlayerSurface.setLayoutParams(params);
        baseActivity.changeToFullScreen(isFullScreen);
        if (postDetail != null && !AppUtils.isEmpty(postDetail.verticalVideo) && postDetail.verticalVideo.equalsIgnoreCase(Constants.VERTICAL_VIDEO)) {
            int vsHeight = AppUtils.dpToPx(baseActivity, getResources().getInteger(R.integer.player_height_v));
            videoSurface.getLayoutParams().height = vsHeight;
            int topMargin = (AppUtils.getScreenHeight(baseActivity) - vsHeight) / 2;
            RelativeLayout.LayoutParams vsParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            vsParams.setMargins(0, topMargin, 0, 0);
            videoSurface.setLayoutParams(vsParams);
        } else {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void exitFullScreen(boolean isFullScreen) {
        // Restores the size captured by initVideoSurfaceContainerParams. A vertical surface
        // returns to MATCH_PARENT with zero margins, and other videos force portrait.
        params.height = height;
        params.width = width;
        ablPlayerSurface.setLayoutParams(params);
        baseActivity.changeToFullScreen(isFullScreen);
        if (postDetail != null && !AppUtils.isEmpty(postDetail.verticalVideo) && postDetail.verticalVideo.equalsIgnoreCase(Constants.VERTICAL_VIDEO)) {
            videoSurface.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams vsParams = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            vsParams.setMargins(0, 0, 0, 0);
            videoSurface.setLayoutParams(vsParams);
        } else {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resizePlayer() {
        // Only vertical videos are resized: the app bar height animates from its current value to
        // player_height_v dp over 700 ms.
        if (!AppUtils.isEmpty(postDetail.verticalVideo) && postDetail.verticalVideo.equalsIgnoreCase(Constants.VERTICAL_VIDEO)) {
            ValueAnimator va = ValueAnimator.ofInt(ablPlayerSurface.getLayoutParams().height, AppUtils.dpToPx(baseActivity, getResources().getInteger(R.integer.player_height_v)));
            va.setDuration(700);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ablPlayerSurface.getLayoutParams().height = (int) animation.getAnimatedValue();
                    ablPlayerSurface.requestLayout();
                    // Re-capturing on each frame means the size exitFullScreen restores is the
                    // animated height, not the layout's starting height.
                    initVideoSurfaceContainerParams();
                }
            });
            va.start();
        }
    }
}

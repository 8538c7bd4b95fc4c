/*
 * Plays a downloaded post offline. It reads the post id, title and thumbnail from the fragment
 * arguments or the activity intent, loads the stored post detail from the local database, and
 * fills in the thumbnail, the recipe text and a locally saved banner. One second later it builds a
 * VideoPlaybackManager over the downloaded video file. When that player is ready, it hides the
 * placeholder images, starts playback, sets the orientation and starts listening to the app bar
 * offset, which tints the controls and pauses or resumes playback. Leaving through the back key or
 * the back button tears the player down, restores portrait and triggers the activity's back action
 * after a short delay.
 */
package com.vb.mcpk.screens.downloadsscreen.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.customclasses.customplayer.VideoPlaybackManager;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.utils.VideoOrientation;

import java.io.File;

public class DownloadedPostDetailFragment extends BaseFragment implements BaseActivity.OnBaseActionListener,View.OnClickListener{

    private View rootView;
    private SurfaceView videoSurface;
    private ImageView ivPost;
    private TextView tvPostDetail;
    private WebView wvDetailPost;
    private long postId;
    private String postTitle;
    private PostDetailModel postDetail;
    private Picasso requestManager;
    private VideoPlaybackManager videoManager;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private AppBarLayout ablPlayerSurface;
    private LinearLayout llPostDetail;
    private ImageView ivPlay;
    private ProgressBar pbVideo;
    private NestedScrollView nsvPostDetail;
    private RelativeLayout rlToolbar;
    private String postImageSrc;
    private ImageView ivAddBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = Picasso.with(baseActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, extras and data loading run only once per instance. A later request for the
        // view returns the cached rootView without rereading arguments or the database.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_downloaded_post_detail, container, false);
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
        wvDetailPost = rootView.findViewById(R.id.wv_detail_post);
        ablPlayerSurface = rootView.findViewById(R.id.app_bar_layout);
        llPostDetail = rootView.findViewById(R.id.ll_post_detail);
        ivAddBanner = rootView.findViewById(R.id.iv_add_banner);
        // Only a record flagged isOffline is shown. A null or online-only record gives a toast and
        // finishes the activity, yet the remaining views below are still bound.
        postDetail = application.getSooperChefDB().getRecipeDetail(postId, language);
        if (postDetail != null && postDetail.isOffline) {
            setValues();
        } else {
            AppUtils.makeText(baseActivity, getString(R.string.unable_to_get_post_detail_text));
            baseActivity.finish();
        }
        nsvPostDetail = rootView.findViewById(R.id.nsv_post_detail);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);
        ImageView ivRotation = rootView.findViewById(R.id.iv_rotation);
        ivRotation.setOnClickListener(this);
        // Keeps the display awake while this screen is shown; showPostImage clears the flag when
        // leaving.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootView.findViewById(R.id.iv_youtube).setVisibility(View.GONE);
    }

    /**
     * The stored downloadedThumbnailUrl replaces the thumbnail path from the extras whenever they
     * differ, ignoring case. The image is then loaded from that local file, with the default
     * background as placeholder.
     */
    private void setValues() {
        //Image Load
        if (!postImageSrc.equalsIgnoreCase(postDetail.downloadedThumbnailUrl)) {
            postImageSrc = postDetail.downloadedThumbnailUrl;
        }
        if (!AppUtils.isEmpty(postImageSrc)) {
            AppUtils.loadImageFile(baseActivity, new File(postImageSrc), R.drawable.sooper_chef_background, ivPost);
        }

        //Text Data
        if (!isRecipeDataEmpty()) {
            // Builds the WebView page as the style prefix, then ingredients, a newline and the
            // method, then the serve, preparation and cooking tags each followed by its value,
            // then the closing tags. For example, servePerson "4" appears right after the serve
            // tag text.
            final String postBody = postDetail.postIngredients + "\n" + postDetail.recipeMethod;
            final String recipeUtilities = application.getString(R.string.serve_tag) + postDetail.servePerson +
                    application.getString(R.string.preparation_tag) + postDetail.preparationTime +
                    application.getString(R.string.cooking_tag) + postDetail.cookingTime;
            final String content = postBody + recipeUtilities;
            final String htmlBody = application.getString(R.string.detail_web_style) + content;
            String mimeType = "text/html";
            // Urdu text needs UTF-8 declared both in the WebView's default encoding and in the
            // MIME type so that the non-Latin script is decoded correctly.
            if (language == LanguageEnum.URDU) {
                wvDetailPost.getSettings().setDefaultTextEncodingName("utf-8");
                mimeType = "text/html; charset=utf-8";
            }
            final String html = (htmlBody + application.getString(R.string.body_close_tags));
            wvDetailPost.loadData(html, mimeType, "UTF-8");
            wvDetailPost.setBackgroundColor(Color.TRANSPARENT);
            wvDetailPost.setVisibility(View.VISIBLE);
            tvPostDetail.setVisibility(View.GONE);
        } else if (!AppUtils.isEmpty(postDetail.postContent)) {
            wvDetailPost.setVisibility(View.GONE);
            tvPostDetail.setVisibility(View.VISIBLE);
            tvPostDetail.setText(AppUtils.deleteExtraData(postDetail.postContent));
        } else {
            wvDetailPost.setVisibility(View.GONE);
            tvPostDetail.setVisibility(View.VISIBLE);
            tvPostDetail.setText(application.getString(R.string.no_content_found));
        }
        // postTitle is updated here as well as the activity title, because later code reads it for
        // the video title and onResume resets the activity title from it.
        if (!baseActivity.getTitle().toString().equalsIgnoreCase(postDetail.postTitle)) {
            postTitle = postDetail.postTitle;
            baseActivity.setTitle(postDetail.postTitle);
        }

        //banner Ad
        if (!AppUtils.isEmpty(postDetail.downloadedBannerLink) && AppUtils.isActivityRunning(baseActivity)) {
            // The banner is decoded from its local file at screen width by the add_banner_height
            // value converted from dp. It becomes visible only on a successful load and stays
            // hidden on error, on an empty link or when the activity is not running.
            requestManager.load(new File(postDetail.downloadedBannerLink))
                    .resize(AppUtils.getScreenWidth(baseActivity),
                            AppUtils.dpToPx(baseActivity, getResources().getInteger(R.integer.add_banner_height)))
                    .centerCrop().centerCrop().into(ivAddBanner, new Callback() {
                @Override
                public void onSuccess() {
                    ivAddBanner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    ivAddBanner.setVisibility(View.GONE);
                }
            });
        } else {
            ivAddBanner.setVisibility(View.GONE);
        }
        //Video player initialization and event handling
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlaybackManager();
            }
        }, 1000);
    }

    /**
     * Returns true if any one of the five recipe fields is empty, so a single missing field sends
     * the whole screen to the plain-content fallback.
     */
    private boolean isRecipeDataEmpty() {
        return (AppUtils.isEmpty(postDetail.recipeMethod) || AppUtils.isEmpty(postDetail.servePerson) ||
                AppUtils.isEmpty(postDetail.cookingTime) || AppUtils.isEmpty(postDetail.preparationTime) ||
                AppUtils.isEmpty(postDetail.postIngredients));
    }

    private void videoPlaybackManager() {
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            // AppBarLayout offsets run from 0 when fully expanded down to negative values as it
            // collapses, so the screen height is negated to compare on the same scale.
            private int screenHeight = -AppUtils.getScreenHeight(baseActivity);
            // The listener captures the background once at creation, and this cast requires
            // llPostDetail's background to be a ColorDrawable.
            private ColorDrawable colorDrawable = (ColorDrawable) llPostDetail.getBackground();
            private boolean isExpand = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The threshold is the negative screen height divided by CONTROLS_FADE_TIME_RATIO.
                // Scrolling past it darkens the controls and toolbar, and scrolling back lightens
                // them. isExpand flips only when the llPostDetail animation reports completion, so
                // each direction starts from the state the last animation left.
                if (offset < screenHeight / Constants.CONTROLS_FADE_TIME_RATIO && isExpand) {
                    AppUtils.showColorChangeAnimation(llPostDetail, colorDrawable.getColor(),
                            ContextCompat.getColor(baseActivity, R.color.trans_black_75),
                            new GeneralInterface.Callable() {
                                @Override
                                public void call() {
                                    isExpand = false;
                                }
                            });
                    AppUtils.showColorChangeAnimation(rlToolbar, colorDrawable.getColor(),
                            ContextCompat.getColor(baseActivity, R.color.trans_black_75),
                            null);
                } else if (offset > screenHeight / Constants.CONTROLS_FADE_TIME_RATIO && !isExpand) {
                    AppUtils.showColorChangeAnimation(llPostDetail, colorDrawable.getColor(),
                            ContextCompat.getColor(baseActivity, R.color.trans_black_25),
                            new GeneralInterface.Callable() {
                                @Override
                                public void call() {
                                    isExpand = true;
                                }
                            });
                    AppUtils.showColorChangeAnimation(rlToolbar, colorDrawable.getColor(),
                            ContextCompat.getColor(baseActivity, R.color.trans_black_25),
                            null);
                }

                // Offset 0 means fully expanded: coming back to it from another offset resumes
                // unless playback finished, and clears force-play. Any other offset pauses unless
                // force-play is set.
                if (offset == 0) {
                    if (!videoManager.isExpandState()) {
                        if (!(videoManager.isPlaying()) && !videoManager.isVideoComplete()) {
                            videoManager.playVideo();
                        }
                        videoManager.setExpandState(true);
                        videoManager.setForcePlay(false);
                    }
                } else {
                    // Any collapsed offset pauses playback unless force-play is set, and marks the
                    // manager as no longer expanded so that the next return to 0 can resume.
                    if (videoManager.isPlaying() && !videoManager.isForcePlay()) {
                        videoManager.pauseVideo();
                    }
                    if (videoManager.isExpandState()) {
                        videoManager.setExpandState(false);
                    }
                    // When the manager reports its controls hidden, a click on the controls root
                    // is forwarded to it.
                    if (!videoManager.isVisible()) {
                        videoManager.onClick(llPostDetail);
                    }
                }
            }
        };
        // The player reads the downloaded video from downloadedVideoUrl as a local file. Its ready
        // callback drives the rest of the playback setup.
        videoManager = new VideoPlaybackManager(baseActivity, rootView, videoSurface,new File(postDetail.downloadedVideoUrl),
                new VideoPlaybackManager.MediaPlayerListener() {
            @Override
            public void onPlayerReady() {
                // The ready callback can arrive after the fragment is detached, so UI work runs
                // only while it is still added.
                if (isAdded()) {
                    pbVideo.setVisibility(View.GONE);
                    imagesVisibility(View.GONE);
                    videoManager.startVideo();
                    // The offset listener is attached only after the player is ready, so app bar
                    // movement before that never calls play or pause.
                    ablPlayerSurface.addOnOffsetChangedListener(offsetListener);
                    rootView.findViewById(R.id.progress).setVisibility(View.GONE);
                    setOrientation();
                }
            }
        });
        TextView tvVideoTitle = rootView.findViewById(R.id.tv_video_title);
        tvVideoTitle.setText(postTitle);
        View playerControls = rootView.findViewById(R.id.player_controls);
        videoManager.setRootControls(llPostDetail);
        videoManager.setPlayPauseButton(rootView.findViewById(R.id.iv_play_button));
        videoManager.setCurrentTime(rootView.findViewById(R.id.tv_video_current_time));
        videoManager.setVideoDuration(rootView.findViewById(R.id.tv_video_duration));
        videoManager.setSeekBar(rootView.findViewById(R.id.seek_bar));
        // View heights are read directly here; a view that has not been laid out yet reports 0,
        // which would shrink the computed margin.
        setControlsMargin(playerControls.getHeight());
        llPostDetail.setVisibility(View.VISIBLE);
    }

    /**
     * With the DEFAULT preference, a post whose verticalVideo equals "1" (ignoring case) plays in
     * portrait with resizing allowed, and any other value plays in landscape. The PORTRAIT
     * preference forces portrait, and every other preference forces landscape. The video ratio is
     * readjusted afterwards in all cases.
     */
    private void setOrientation() {
        if (pref.getVideoOrientation() == VideoOrientation.DEFAULT) {
            if (!AppUtils.isEmpty(postDetail.verticalVideo) && postDetail.verticalVideo.equalsIgnoreCase("1")) {
                videoManager.allowResized(true);
                baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                videoManager.allowResized(false);
                baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (pref.getVideoOrientation() == VideoOrientation.PORTRAIT) {
            videoManager.allowResized(true);
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            videoManager.allowResized(false);
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        videoManager.adjustVideoRatio();
    }

    /**
     * topMargin is the video height plus the toolbar height. The overlay starts at one and a half
     * times that and, after one second, animates over 500 ms back down to topMargin. For example,
     * a video height of 600 and a toolbar height of 150 give 750, starting at 750 + 375 = 1125;
     * integer division rounds an odd margin down.
     */
    private void setControlsMargin(final int videoHeight) {
        final int toolbarHeight = rlToolbar.getHeight();
        final int topMargin = videoHeight + toolbarHeight;
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nsvPostDetail.getLayoutParams();
        final AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) layoutParams.getBehavior();
        if (behavior != null) {
            behavior.setOverlayTop(topMargin + (topMargin / 2));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(nsvPostDetail, "translateY", topMargin + (topMargin / 2), topMargin);
                    objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Each animated value is applied as the behavior's overlay top, and a
                            // layout is requested so the scroll view moves on every frame.
                            behavior.setOverlayTop((Integer) valueAnimator.getAnimatedValue());
                            nsvPostDetail.requestLayout();
                        }
                    });
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }
            }, 1000);
        }
        // Top padding equal to the toolbar height keeps the content clear of the toolbar, and the
        // manager receives topMargin as its slide value.
        nsvPostDetail.setPadding(0, toolbarHeight, 0, 0);
        videoManager.setSlideValue(topMargin);
        llPostDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Fragment arguments take precedence, and the activity intent extras are the fallback. The
     * defaults are id -1 and empty title and thumbnail strings. With neither source, the activity
     * finishes and a toast is shown.
     */
    private void getExtras() {
        Bundle data = getArguments();
        if (data == null) {
            data = baseActivity.getIntent().getExtras();
        }
        if (data != null) {
            postId = data.getLong("id", -1);
            postTitle = data.getString("post_title", "");
            postImageSrc = data.getString("thumbnail_url", "");
        } else {
            baseActivity.finish();
            AppUtils.makeText(baseActivity, getString(R.string.unable_to_load_screen_text));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the activity's action listener for as long as it is resumed;
        // onPause unregisters it.
        baseActivity.setTitle(postTitle);
        baseActivity.setBaseActionListener(this);
        if (videoManager != null && videoManager.isPlaying()) {
            videoManager.startVideo();
        }

        // The root view must be focusable and focused to receive key events, so the back key
        // reaches the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of back is consumed and routed to showPostImage; the key-up
                // and all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        showPostImage();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // Playback is paused and the action listener is cleared before super.onPause.
        if (videoManager != null) {
            videoManager.pauseVideo();
        }
        baseActivity.setBaseActionListener(null);
        super.onPause();
    }

    @Override
    public void permissionGranted() {

    }

    /**
     * Restores portrait (ignoring any failure), stops the offset listener, hides the surface and
     * destroys the player. It then shows the thumbnail and play icon again and lets the screen
     * sleep.
     */
    private void showPostImage() {
        try{
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception ignored){
        }
        ablPlayerSurface.removeOnOffsetChangedListener(offsetListener);
        videoSurface.setVisibility(View.GONE);
        if (videoManager != null) {
            videoManager.destroyPlayer();
        }
        // Clears every pending handler task, including delayed player setup and the margin
        // animation. The close task is posted after this, so it is not removed.
        handler.removeCallbacksAndMessages(null);
        imagesVisibility(View.VISIBLE);
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity's back action runs 350 ms after the teardown above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.onBackPressed();
            }
        }, 350);
    }

    private void imagesVisibility(final int visibility) {
        ivPost.setVisibility(visibility);
        ivPlay.setVisibility(visibility);
    }

    /**
     * This action-listener callback only shows a toast; leaving the screen goes through the back
     * key listener and the iv_back button instead.
     */
    @Override
    public synchronized void onBackPressed() {
        Toast.makeText(baseActivity, "Called BackPress", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showPostImage();
                break;
            case R.id.iv_rotation:
                // Rotation is ignored until the player exists; after rotating, the video ratio is
                // refitted.
                if (videoManager != null) {
                    baseActivity.rotateScreen();
                    videoManager.adjustVideoRatio();
                }
                break;
        }
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {
    }
}

/*
 * Shows the detail screen for one post. It takes the post id, title and thumbnail from the
 * arguments, the activity extras or the shared BaseActivity.postData, fetches the detail with a
 * Retrofit call, and falls back to the local database when the call fails. It then renders the
 * recipe as HTML or as text with a bold first line, loads the video into YoutubePlayerManager and
 * wires the action buttons. In the lifecycle, onResume fetches after a 500 ms delay, onPause
 * cancels the call and pauses the player, and onStop releases the player. Clicks that need a
 * logged-in, verified user are stored in clickedView and replayed later. Twitter sharing is an
 * OAuth round trip whose token is kept in static fields.
 */
package com.vb.mcpk.screens.postdetailscreen.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.customclasses.youtubeplayer.YoutubePlayerManager;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.PlayerControlsWrapper;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.YouTubePlayerView;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.YoutubeFilesModel;
import com.vb.mcpk.resservice.ResPostDetail;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.serviestask.GetIp;
import com.vb.mcpk.serviestask.SubmitGoogleForm;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.utils.VideoOrientation;
import com.vb.mcpk.webservices.ServerConstants;

import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class PostDetailFragment extends BaseFragment implements BaseActivity.OnBaseActionListener, View.OnClickListener {

    /**
     * Prefixes the log text that getDataFromDB submits; the trailing space separates it from that
     * text.
     */
    public static final String TAG = PostDetailFragment.class.getSimpleName() + " ";
    /**
     * Static so that it outlives this instance: LoginToTwitter stores it, and TwitterLoginStatus
     * reads it in the instance that handles the callback link.
     */
    private static RequestToken requestToken;
    /**
     * Set together with requestToken by LoginToTwitter; it is needed again to exchange the
     * verifier for an access token.
     */
    private static Twitter twitter;
    /**
     * Static guard against starting a second video download. onDownloadClick sets it, and it is
     * cleared in onCreate, on download errors and through setDownloadClick. While it is true,
     * iv_download clicks do nothing.
     */
    private static boolean downloadClick = false;
    private ImageView ivBack, ivPost, ivDownloadRecipe, ivAddBanner;
    private LinearLayout llNextPre, llOfflineMessage;
    private RelativeLayout llNextPost, llPrePost;
    private View rootView;
    private GeneralDialog errorDialog;
    private TextView tvNextPost, tvPrePost, tvVideoTitle, tvPostDetail;
    /**
     * Counts loadVideo calls that found no playable video or no ready player. From the second such
     * call on, a later call reports an error toast instead of counting again.
     */
    private int isPlayerCheck = 0;
    private NestedScrollView nsvPostDetail;
    private LinearLayout llPostDetail;
    private RelativeLayout rlToolbar;
    private PostDetailModel postDetail;
    private boolean isFavorite;
    /**
     * The button whose action waits for login or email verification. onResume replays it once the
     * user is logged in, and the verification callback replays it through callClickedView.
     */
    private View clickedView = null;
    private YoutubePlayerManager ytManager;
    private PlayerControlsWrapper playerControlsWrapper;
    /**
     * Becomes true once a video actually starts. The collapse listener only pauses or resumes
     * playback after that.
     */
    private boolean isStarted = false;
    /**
     * True from onPause until onResume, so a video that starts while the screen is hidden is
     * paused at once.
     */
    private boolean isHide = false;
    private WebView wvPostDetail;
    private long postId;
    private String postTitle;
    private AppBarLayout playerSurface;
    private ProgressBar pbVideoPlayer;
    private Picasso requestManager;
    /**
     * Set by onPlayerReady and cleared by a player error with code 1. loadVideo, onResume, onPause
     * and the network callback all check it before touching the player.
     */
    private boolean isPlayerReady = false;
    private String postImageSrc;
    /**
     * The call in flight, kept so that a newer fetch or onPause can cancel it. onFailure compares
     * against it to tell a replaced call from the current one.
     */
    private Call<ResPostDetail> request;
    private AdView adView;
    /**
     * Stays false until the delayed runnable in onResume runs. Until then a network-change
     * callback does not fetch, so the first fetch comes from that runnable.
     */
    private boolean canReceiveBroad = false;
    /**
     * The recipe image URL and its file name, saved by the click so that permissionGranted can
     * finish the download after the storage permission prompt.
     */
    private String src, fileName;

    public PostDetailFragment() {
    }

    /**
     * Lets other classes clear the static download guard, for example once a download they started
     * has finished or been dismissed.
     */
    public static void setDownloadClick(boolean downloadClick) {
        PostDetailFragment.downloadClick = downloadClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset because the static flag still holds the value left by an earlier instance of this
        // screen.
        downloadClick = false;
        getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is recreated, for example on return from
        // the back stack, the same tree comes back without running init or player setup again.
        // Screen tracking and the ad request still run on every call.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_post_detail, container, false);
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
                baseActivity.finish();
                AppUtils.makeText(baseActivity, application.getString(R.string.unable_to_load_screen_text));
                return new View(baseActivity);
            }
            // init must run first because initPlayer hands llPostDetail from it to the player
            // controls.
            init();
            initPlayer();
            getUriData();
            // The spinner stays visible until the video starts, a fetch fails, or the database
            // fallback finishes.
            pbVideoPlayer.setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isEmpty(postTitle)) application.trackScreenView(postTitle);
        setUpAddBanner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is deferred by 500 ms and skipped when a detail is already loaded, so coming
        // back to a filled screen does not fetch again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canReceiveBroad = true;
                if (postDetail == null) {
                    getPostDetail();
                }
            }
        }, 500);
        isHide = false;
        baseActivity.setTitle(postTitle);
        // The player resumes only once it is ready; before that, onPlayerReady loads the video
        // itself.
        if (ytManager != null && isPlayerReady) {
            ytManager.onResume();
            ytManager.playVideo();
        }
        // The root view must hold focus for its key listener to receive the back key. Back is
        // routed to showPostImage, which shows the thumbnail, releases the player and calls the
        // activity's back after 350 ms.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showPostImage();
                    return true;
                }
                return false;
            }
        });
        baseActivity.setBaseActionListener(this);
        // This replays an action that was put off for login, now that the user has come back
        // logged in. In any other case the stored view is dropped.
        if (clickedView != null && pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            onClick(clickedView);
        } else {
            clickedView = null;
        }
    }

    private void init() {
        requestManager = Picasso.with(baseActivity);
        pbVideoPlayer = rootView.findViewById(R.id.pb_load_video);
        ivPost = rootView.findViewById(R.id.iv_post_image);
        ivAddBanner = rootView.findViewById(R.id.iv_add_banner);
        tvPostDetail = rootView.findViewById(R.id.tv_detail_post);
        wvPostDetail = rootView.findViewById(R.id.wv_detail_post);
        playerSurface = rootView.findViewById(R.id.app_bar_layout);
        ivDownloadRecipe = rootView.findViewById(R.id.iv_download_recipe);
        llNextPre = rootView.findViewById(R.id.ll_next_pre);
        llNextPost = rootView.findViewById(R.id.ll_next_post);
        llPrePost = rootView.findViewById(R.id.ll_pre_post);
        tvNextPost = rootView.findViewById(R.id.tv_next_post);
        tvPrePost = rootView.findViewById(R.id.tv_pre_post);
        tvVideoTitle = rootView.findViewById(R.id.tv_video_title);
        ImageView ivRotation = rootView.findViewById(R.id.iv_rotation);
        ivRotation.setOnClickListener(this);
        // In English and Chinese the next and previous arrows are turned 180 degrees; other
        // languages keep the drawn direction.
        if (language == LanguageEnum.ENGLISH || language == LanguageEnum.CHINESE) {
            rootView.findViewById(R.id.iv_pre_post).setRotation(180f);
            rootView.findViewById(R.id.iv_next_post).setRotation(180f);
        }
        // The thumbnail from the extras shows at once as a placeholder while the detail loads,
        // with the bundled background drawable as fallback.
        AppUtils.loadImage(baseActivity, postImageSrc, R.drawable.sooper_chef_background, ivPost, null);
        llPostDetail = rootView.findViewById(R.id.ll_post_detail);
        llOfflineMessage = rootView.findViewById(R.id.ll_download_message);
        nsvPostDetail = rootView.findViewById(R.id.nsv_post_detail);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);
        // Being non-clickable, the toolbar does not consume taps on its empty area.
        rlToolbar.setClickable(false);
        adView = rootView.findViewById(R.id.adView);
    }

    private void setUpAddBanner() {
        // A new ad request is built each time the view is returned, but only while the fragment is
        // attached.
        if (isAdded()) {
            final AdRequest request = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed ad load is only logged; nothing else changes.
                    Log.i("add_banner", "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            adView.loadAd(request);
        }
    }

    /**
     * A data URI on the activity means a return from Twitter authentication. The post fields are
     * restored from the shared BaseActivity.postData; the pending Twitter login is completed once
     * the post has loaded (setFeatureListeners), as the tweet carries its link.
     */
    private void getUriData() {
        if (baseActivity.getIntent().getData() != null) {
            postTitle = BaseActivity.postData.imageTitle;
            postImageSrc = BaseActivity.postData.imageSrc;
            postId = BaseActivity.postData.postId;
        }
    }

    private void getPostDetail() {
        // Without internet or an application object, the else branch goes straight to the database
        // with the no-internet message.
        if (AppUtils.isInternetAllowed(baseActivity) && application != null) {
            // The app token is used by default and replaced with the login token for logged-in
            // users; the login state is sent with it.
            String token = AppUtils.getToken();
            int isLogin = pref.isUserLogin();
            if (isLogin == Constants.USER_LOGGED_IN) token = pref.getLoginToken();
            // Cancelling the older call makes only the newest response count. The cancelled call
            // reaches onFailure, where it is ignored.
            if (request != null) request.cancel();
            request = application.getClient().getPostDetail(postId, language.getLanguage(), token, isLogin);
            request.enqueue(new Callback<ResPostDetail>() {
                @Override
                public void onResponse(@NonNull Call<ResPostDetail> call, @NonNull Response<ResPostDetail> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // All three must hold: the isResponse flag, a status equal to SUCCESS_CODE
                        // ignoring case, and non-null data. Otherwise the server message and a
                        // request description go to the database fallback.
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE) && response.body().data != null) {
                            // The detail is stored even when the fragment is detached, so the next
                            // onResume does not fetch again. The UI steps run only while the
                            // fragment is attached.
                            postDetail = response.body().data;
                            if (isAdded() && !isDetached()) {
                                // The order matters. setValues lays out the content, loadVideo
                                // starts playback if the player is ready, setNextPrePost hands the
                                // next post to the player, and setFeatureListeners comes last
                                // because the button handlers read postDetail.
                                setValues(response.body().message);
                                loadVideo();
                                setNextPrePost();
                                setFeatureListeners();
                            }
                        } else {
                            getDataFromDB(response.body().message, response.body().message + request.request().toString() + request.request().headers().names());
                        }
                    } else {
                        // An HTTP error or an empty body lands here. The database fallback is used
                        // only when the response carries a message.
                        pbVideoPlayer.setVisibility(View.GONE);
                        if (response.message() != null)
                            getDataFromDB(response.message(), response.message() + request.request().toString() + request.request().headers().names());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResPostDetail> call, @NonNull Throwable t) {
                    // A cancelled call, from onPause or from a newer fetch, also lands here and
                    // must not fall back to the database or show an error; a replaced call
                    // leaves the progress bar to the newer fetch.
                    if (call == request) pbVideoPlayer.setVisibility(View.GONE);
                    if (!call.isCanceled()) {
                        // The log text joins the throwable message, the request line and the
                        // header names.
                        String message = " " + t.getMessage() + " " + request.request() + request.request().headers().names();
                        getDataFromDB(AppUtils.getExceptionMessage(t), message);
                    }
                }
            });
        } else {
            // When offline, this spinner is hidden, and getDataFromDB then shows its own until the
            // lookup finishes.
            pbVideoPlayer.setVisibility(View.GONE);
            getDataFromDB(application.getString(R.string.internet_not_working_text), "");
        }
    }

    /**
     * This runs at view creation, and again from the thumbnail tap or a network change while the
     * player is not ready. It wraps the player view in a manager whose listener feeds readiness,
     * errors, start and auto-advance back into this fragment.
     */
    private void initPlayer() {
        try {
            if (getActivity() != null) {
                YouTubePlayerView youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);
                ytManager = new YoutubePlayerManager(youTubePlayerView, new YoutubePlayerManager.YoutubePlayerListeners() {
                    @Override
                    public void onPlayerReady() {
                        // The flag is set before the posted work, so a loadVideo called in between
                        // already sees a ready player.
                        isPlayerReady = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ytManager.setPlayerVisibility(View.VISIBLE);
                                loadVideo();
                            }
                        });
                        // Tapping the thumbnail only starts the video once a player exists.
                        initPlayerImageListener();
                    }

                    @Override
                    public void onPlayerError(final String error, int code) {
                        // Only error code 1 marks the player as not ready, which lets the next tap
                        // or network change run initPlayer again; other codes only show the toast.
                        if (code == 1) isPlayerReady = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cantPlayVideo(error);
                            }
                        });
                    }

                    @Override
                    public void onVideoStarting() {
                        isStarted = true;
                        // The video is paused when the view is not visible, the fragment is
                        // paused, or the page is not shown to the user and force-play is off.
                        if (!isVisible() || isHide || (!getUserVisibleHint() && !playerControlsWrapper.isForceToPlay())) {
                            youTubePlayerView.pauseVideo();
                        }
                        // A started video ends loading, so the spinner and the thumbnail
                        // placeholder go away.
                        pbVideoPlayer.setVisibility(View.GONE);
                        imagesVisibility(View.GONE);
                    }

                    @Override
                    public void playNextVideo() {
                        // Auto-advance to the next post, only while this page is visible.
                        if (isVisible()) changePost(true, postDetail.nextPost);
                    }
                });
                // The controls are built inside rootView around llPostDetail. The returned wrapper
                // later tracks the expand state and the slide distance.
                playerControlsWrapper = ytManager.setPlayerWrapControls(youTubePlayerView.setControls(rootView, llPostDetail));
            }
        } catch (Exception e) {
            // Any setup exception leaves the player unusable and only shows the cannot-play toast.
            cantPlayVideo(application.getString(R.string.cant_play_video));
        }
    }

    /**
     * Reacts to the app bar offset, which is 0 when fully expanded and negative while collapsing.
     * The threshold is the negative screen height divided by CONTROLS_FADE_TIME_RATIO. For
     * example, a 1920 px screen and a ratio of 4 give -480: below it the panel fades to 75% black,
     * and above it back to 25%.
     */
    private void setCollapseExpandListener() {
        AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            // Negated so it compares directly with the negative offsets.
            private int screenHeight = -AppUtils.getScreenHeight(baseActivity);
            // The start color is read once, so each animation begins from the background's
            // original color.
            private ColorDrawable colorDrawable = (ColorDrawable) llPostDetail.getBackground();
            // Flipped only by the completion callback of the llPostDetail animation, so it
            // reflects the last finished fade.
            private boolean isExpand = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // An offset exactly at the threshold matches neither branch and leaves the colors
                // unchanged.
                if (offset < (screenHeight / Constants.CONTROLS_FADE_TIME_RATIO) && isExpand) {
                    AppUtils.showColorChangeAnimation(llPostDetail, colorDrawable.getColor(), ContextCompat.getColor(baseActivity, R.color.trans_black_75), new GeneralInterface.Callable() {
                        @Override
                        public void call() {
                            isExpand = false;
                        }
                    });
                    // The toolbar fades to the same color with no callback; only the panel
                    // animation updates isExpand.
                    AppUtils.showColorChangeAnimation(rlToolbar, colorDrawable.getColor(), ContextCompat.getColor(baseActivity, R.color.trans_black_75), null);
                } else if ((offset > (screenHeight / Constants.CONTROLS_FADE_TIME_RATIO) && !isExpand)) {
                    AppUtils.showColorChangeAnimation(llPostDetail, colorDrawable.getColor(), ContextCompat.getColor(baseActivity, R.color.trans_black_25), new GeneralInterface.Callable() {
                        @Override
                        public void call() {
                            isExpand = true;
                        }
                    });
                    AppUtils.showColorChangeAnimation(rlToolbar, colorDrawable.getColor(), ContextCompat.getColor(baseActivity, R.color.trans_black_25), null);
                }
                // An offset of 0 means fully expanded. Coming back to it from another offset
                // resumes playback only if the video had started and has not ended, and clears
                // force-play.
                if (offset == 0) {
                    // Acts only on the change into the expanded state, so repeated zero offsets do
                    // nothing. Clearing force-play lets a later collapse pause again.
                    if (!playerControlsWrapper.isExpandState()) {
                        if (!ytManager.isPlaying() && !ytManager.isVideoEnd() && isStarted) {
                            ytManager.playVideo();
                        }
                        playerControlsWrapper.setExpandState(true);
                        ytManager.setForcePlay(false);
                    }
                } else {
                    // Any collapse pauses a playing video unless force-play is on.
                    if (ytManager.isPlaying() && !ytManager.isForcePlay() && isStarted) {
                        ytManager.pauseVideo();
                    }
                    if (playerControlsWrapper.isExpandState()) {
                        playerControlsWrapper.setExpandState(false);
                    }
                }
            }
        };
        playerSurface.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * The toast and spinner are touched only while attached, since error callbacks can arrive
     * after the fragment has left.
     */
    private void cantPlayVideo(String error) {
        if (isAdded() && !isDetached()) {
            AppUtils.makeText(baseActivity, error);
            pbVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a detail that came from the network or the database. errorMessage is shown only when
     * the post has neither complete recipe data nor content.
     */
    private void setValues(String errorMessage) {
        // Runs first; it posts a measuring pass that shows llPostDetail once the sizes are known.
        setControlsMargin();
        int width = AppUtils.getScreenWidth(baseActivity);
        // The banner is scaled to full screen width and to a height given in dp by an integer
        // resource, then centre-cropped. For example, 50 dp at density 3 gives 150 px.
        int height = AppUtils.dpToPx(baseActivity, getResources().getInteger(R.integer.add_banner_height));
        // The thumbnail is loaded from the detail only when the extras carried none.
        if (AppUtils.isEmpty(postImageSrc)) AppUtils.loadImage(baseActivity, postDetail.thumbnailUrl, R.drawable.sooper_chef_background, ivPost, null);
        if (!AppUtils.isEmpty(postDetail.bannerLink) && AppUtils.isActivityRunning(baseActivity) && isAdded() && !baseActivity.isFinishing()) {
            requestManager.load(postDetail.bannerLink).resize(width, height).centerCrop().into(ivAddBanner, new com.squareup.picasso.Callback() {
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
        // The HTML view is used only when all five recipe fields are non-empty; otherwise the
        // plain content goes into the TextView.
        if (!isRecipeDataEmpty()) {
            String detail = "";
            String mimeType = "text/html";
            // Ingredients come first, then the method, then the preparation, cooking and serving
            // labels, each followed by its value, all wrapped in the style and closing tags from
            // resources.
            detail = postDetail.postIngredients + postDetail.recipeMethod;
            // For Urdu and Chinese the WebView gets a UTF-8 default encoding and an explicit
            // charset in the MIME type.
            if (language == LanguageEnum.URDU || language == LanguageEnum.CHINESE) {
                wvPostDetail.getSettings().setDefaultTextEncodingName("utf-8");
                mimeType = "text/html; charset=utf-8";
            }

            detail += application.getString(R.string.preparation_tag) + postDetail.preparationTime + application.getString(R.string.cooking_tag) + postDetail.cookingTime + application.getString(R.string.serve_tag) + postDetail.servePerson;
            detail = application.getString(R.string.detail_web_style) + detail + application.getString(R.string.body_close_tags);
            wvPostDetail.loadData(detail, mimeType, "UTF-8");
            wvPostDetail.setBackgroundColor(Color.TRANSPARENT);
            wvPostDetail.setVisibility(View.VISIBLE);
            tvPostDetail.setVisibility(View.GONE);
        } else {
            if (!AppUtils.isEmpty(postDetail.postContent)) {
                wvPostDetail.setVisibility(View.GONE);
                tvPostDetail.setVisibility(View.VISIBLE);
                try {
                    // The first line of postContent is made bold; content without a newline is one
                    // line, bold as a whole.
                    SpannableStringBuilder stringBuilder = AppUtils.makeSectionOfTextBold(AppUtils.deleteExtraData(postDetail.postContent), postDetail.postContent.split("\n", 2)[0]);
                    tvPostDetail.setText(stringBuilder);
                } catch (Exception e) {
                    Log.d("postDetail", e.toString());
                }
            } else {
                wvPostDetail.setVisibility(View.GONE);
                tvPostDetail.setVisibility(View.VISIBLE);
                tvPostDetail.setText(errorMessage);
            }
        }
        // The title is only replaced when the detail has one, so the earlier text stays otherwise.
        if (!AppUtils.isEmpty(postDetail.postTitle)) tvVideoTitle.setText(postDetail.postTitle);
        // The offline hint is shown for the first three detail loads. Counts 0, 1 and 2 are bumped
        // and hide the hint after 5 s; for example, count 2 is stored as 3 and still shows once.
        // From count 3 on it is hidden at once.
        int count = pref.showOfflineMessage();
        if (count < 3) {
            pref.setDownloadMessageCount(count + 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llOfflineMessage.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            llOfflineMessage.setVisibility(View.GONE);
        }
        // Grants the media provider read access to the external images URI.
        baseActivity.grantUriPermission("com.android.providers.media.MediaProvider", Uri.parse("content://media/external/images/media"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setCollapseExpandListener();
        setOrientation();
        // The favorite state comes from the local record. A favorite saved without content is
        // overwritten with this fuller detail.
        PostDetailModel dbPostDetail = application.getSooperChefDB().getRecipeDetail(postId, language);
        isFavorite = dbPostDetail != null && dbPostDetail.isFavorite;
        if (isFavorite && AppUtils.isEmpty(dbPostDetail.postContent)) application.getSooperChefDB().storeFavoriteRecipe(postDetail, language);
    }

    /**
     * Under the DEFAULT preference, verticalVideo "1", in any letter case, means portrait; null,
     * empty or any other value means landscape. An explicit portrait preference forces portrait,
     * and every other value forces landscape.
     */
    private void setOrientation() {
        if (pref.getVideoOrientation() == VideoOrientation.DEFAULT) {
            if (!AppUtils.isEmpty(postDetail.verticalVideo) && postDetail.verticalVideo.equalsIgnoreCase("1")) {
                baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (pref.getVideoOrientation() == VideoOrientation.PORTRAIT) {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * True when any one of the five recipe fields is empty, which sends setValues to the text
     * path.
     */
    private boolean isRecipeDataEmpty() {
        return AppUtils.isEmpty(postDetail.recipeMethod) || AppUtils.isEmpty(postDetail.servePerson) || AppUtils.isEmpty(postDetail.cookingTime) || AppUtils.isEmpty(postDetail.preparationTime) || AppUtils.isEmpty(postDetail.postIngredients);
    }

    /**
     * Arguments take priority over the activity extras. An id of -1 means no usable post, so the
     * last values saved in BaseActivity.postData are used. A valid id overwrites postData so that
     * a later restore finds this post. With no bundle at all, the activity is finished, unless it
     * was opened by the Twitter callback link (getUriData restores the post).
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle == null) bundle = baseActivity.getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getLong("id", -1);
            postTitle = bundle.getString("post_title", "");
            postImageSrc = bundle.getString("thumbnail_url", "");
            if (postId != -1) {
                BaseActivity.postData.imageSrc = postImageSrc;
                BaseActivity.postData.imageTitle = postTitle;
                BaseActivity.postData.postId = postId;
            } else {
                postTitle = BaseActivity.postData.imageTitle;
                postImageSrc = BaseActivity.postData.imageSrc;
                postId = BaseActivity.postData.postId;
            }
        } else if (baseActivity.getIntent().getData() == null) {
            baseActivity.finish();
            AppUtils.makeText(baseActivity, application.getString(R.string.unable_to_load_screen_text));
        }
    }

    /**
     * True when the id is -1 or the video id or title is empty.
     */
    private boolean isEmpty(long langId, String videoId, String title) {
        return langId == -1 || AppUtils.isEmpty(videoId) || AppUtils.isEmpty(title);
    }

    /**
     * Action buttons are wired only after a detail is loaded from the network or the database,
     * because their handlers read postDetail; so is a return from Twitter's sign-in completed.
     */
    private void setFeatureListeners() {
        ivDownloadRecipe.setOnClickListener(this);
        llNextPost.setOnClickListener(this);
        llPrePost.setOnClickListener(this);
        rootView.findViewById(R.id.iv_download).setOnClickListener(this);
        rootView.findViewById(R.id.iv_favorite).setOnClickListener(this);
        rootView.findViewById(R.id.iv_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.iv_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.iv_other_option).setOnClickListener(this);
        rootView.findViewById(R.id.iv_recipe_feedback).setOnClickListener(this);
        // Runs only when the activity was opened through a data URI, meaning a return from the
        // Twitter sign-in.
        if (baseActivity.getIntent().getData() != null) new TwitterLoginStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        // Clears the activity callbacks until onResume registers this fragment again.
        baseActivity.setBaseActionListener(null);
        if (ytManager != null && isPlayerReady) {
            ytManager.pauseVideo();
            ytManager.onPause();
        }
        isHide = true;
        // Cancelling routes the call to onFailure, which ignores cancelled calls; the 500 ms
        // runnable in onResume fetches again if no detail arrived.
        if (request != null) request.cancel();
        super.onPause();
    }

    /**
     * The extra top padding for the status bar applies only on API 17. The toolbar height is read
     * now, and the other heights are summed after layout inside post.
     */
    private void setControlsMargin() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivBack.setPadding(0, AppUtils.getStatusBarHeight(baseActivity), 0, 0);
        }
        final int toolBarHeight = rlToolbar.getHeight();
        nsvPostDetail.post(new Runnable() {
            @Override
            public void run() {
                // The offset used for the overlap, the controls slide and the detail panel. It
                // adds the heights of the next/previous bar, the menu list, the player controls
                // and the toolbar.
                int height = llNextPre.getHeight() + rootView.findViewById(R.id.ll_menu_list).getHeight() + ytManager.getPlayerControls().getHeight() + toolBarHeight;
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) nsvPostDetail.getLayoutParams();
                AppBarLayout.ScrollingViewBehavior behavior = (AppBarLayout.ScrollingViewBehavior) layoutParams.getBehavior();
                if (behavior != null) {
                    // The overlap starts at one and a half times the height and, after 1 s,
                    // animates down to the height over 500 ms. For example, a height of 400 goes
                    // from 600 to 400.
                    behavior.setOverlayTop(height + (height / 2));
                    nsvPostDetail.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator = ObjectAnimator.ofInt(nsvPostDetail, "translateY", height + (height / 2), height);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                                    // Each animated value becomes the behavior's overlay top, and
                                    // requestLayout applies it.
                                    behavior.setOverlayTop((Integer) valueAnimator.getAnimatedValue());
                                    nsvPostDetail.requestLayout();
                                }
                            });
                            animator.setDuration(500);
                            animator.start();
                        }
                    }, 1000);
                }
                // The top padding keeps the scrolling content below the toolbar.
                nsvPostDetail.setPadding(0, toolBarHeight, 0, 0);
                playerControlsWrapper.setSlideValue(height);
                llPostDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The thumbnail goes back over the player and the player is released before the activity's
     * back runs 350 ms later.
     */
    private void showPostImage() {
        imagesVisibility(View.VISIBLE);
        if (ytManager != null) {
            ytManager.release();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.onBackPressed();
            }
        }, 350);
    }

    @Override
    public void onStop() {
        try {
            // Drops every pending handler task, including the delayed fetch and the offline-hint
            // hide. Exceptions are ignored, which covers a missing manager.
            handler.removeCallbacksAndMessages(null);
            ytManager.release();
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    private void imagesVisibility(int visibility) {
        ivPost.setVisibility(visibility);
    }

    /**
     * The bar is hidden when there is neither a next nor a previous post. A side without a post or
     * title becomes INVISIBLE, so the other side keeps its place. The next post also goes to the
     * player for auto-advance.
     */
    private void setNextPrePost() {
        if (postDetail.nextPost == null && postDetail.previousPost == null) {
            llNextPre.setVisibility(View.GONE);
        } else {
            llNextPre.setVisibility(View.VISIBLE);
            if (postDetail.nextPost != null && !AppUtils.isEmpty(postDetail.nextPost.postTitle)) {
                tvNextPost.setText(postDetail.nextPost.postTitle);
                if (postDetail.nextPost != null) {
                    ytManager.setNextPost(postDetail.nextPost);
                }
            } else {
                llNextPost.setVisibility(View.INVISIBLE);
            }
            if (postDetail.previousPost != null && !AppUtils.isEmpty(postDetail.previousPost.postTitle)) {
                tvPrePost.setText(postDetail.previousPost.postTitle);
            } else {
                llPrePost.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initPlayerImageListener() {
        ivPost.setOnClickListener(this);
    }

    /**
     * An already offline record only shows a toast. Otherwise the guard is set, and stream links
     * are requested for the video URL. Receiving links leaves the guard set for setDownloadClick
     * to clear, while an error, or a post without a video URL, clears it here.
     */
    private void onDownloadClick() {
        PostDetailModel dbPostDetail = application.getSooperChefDB().getRecipeDetail(postDetail.id, language);
        if (dbPostDetail != null && dbPostDetail.isOffline) {
            AppUtils.makeText(baseActivity, Constants.ALREADY_AVAILABLE_DOWNLOAD);
        } else {
            downloadClick = true;
            if (!AppUtils.isEmpty(postDetail.videoUrl)) {
                AppUtils.makeText(baseActivity, Constants.PLEASE_WAIT_TEXT);
                baseActivity.getYTVideoUrls(postDetail.videoUrl, postDetail.postTitle, true, new GeneralInterface.OnYTDownloadLink() {
                    @Override
                    public void onLinksReceived(ArrayList<YoutubeFilesModel> youtubeFilesModels) {
                        // The quality dialog opens only while the activity is alive, since the
                        // links arrive asynchronously.
                        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed())
                            ((PostDetailActivity) baseActivity).showQualityDialog(postDetail, youtubeFilesModels);
                    }

                    @Override
                    public void onError() {
                        AppUtils.makeText(baseActivity, Constants.UNABLE_TO_GET_VIDEO_DETAIL + Constants.UNABLE_TO_DOWNLOAD);
                        downloadClick = false;
                    }
                });
            } else {
                AppUtils.makeText(baseActivity, Constants.UNABLE_TO_DOWNLOAD);
                downloadClick = false;
            }
        }
    }

    @Override
    public void permissionGranted() {
        AppUtils.downloadFile(baseActivity, src, fileName);
    }

    @Override
    public void onInternetConnectionChange(final boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            if (postDetail == null && canReceiveBroad) getPostDetail();
            if (!isPlayerReady) initPlayer();
        }
    }

    /**
     * Every share target needs a loaded post with a guid, which is the link that gets shared.
     * Facebook first needs a login: a non-null result opens the share dialog for the guid, and a
     * null result starts the login again with the same listener. Other apps get a share intent
     * titled with the app name.
     */
    private void onShareClick(int id) {
        if (postDetail != null && postDetail.guid != null) {
            switch (id) {
                case R.id.iv_facebook:
                    baseActivity.initFaceBook(new GeneralInterface.OnFacebookListener() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (loginResult != null) {
                                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(postDetail.guid)).build();
                                ShareDialog.show(baseActivity, shareLinkContent);
                            } else {
                                baseActivity.initFaceBook(this);
                            }
                        }
                    });
                    break;
                case R.id.iv_other_option:
                    AppUtils.shareIntent(baseActivity, application.getString(R.string.app_name), postDetail.guid);
                    break;
                case R.id.iv_twitter:
                    shareWithTwitter();
                    break;
            }
        } else {
            AppUtils.makeText(baseActivity, application.getString(R.string.post_cant_share_text));
        }
    }

    private void shareWithTwitter() {
        new LoginToTwitter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * All buttons share this handler; the login state is read at click time so that replayed
     * clicks see the current state.
     */
    @Override
    public void onClick(View view) {
        boolean isLogin = pref.isUserLogin() == Constants.USER_LOGGED_IN;
        switch (view.getId()) {
            case R.id.iv_back:
                showPostImage();
                break;
            case R.id.iv_rotation:
                baseActivity.rotateScreen();
                break;
            // A tap on the thumbnail or the play button builds the player if needed, loads the
            // video and hides the tapped view.
            case R.id.iv_post_image:
            case R.id.iv_play:
                if (!isPlayerReady) initPlayer();
                loadVideo();
                view.setVisibility(View.GONE);
                break;
            case R.id.iv_download_recipe:
                if (AppUtils.isInternetAllowed(baseActivity)) {
                    if (isLogin) {
                        // An unverified email stores the click and starts verification, whose
                        // callback replays it.
                        if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
                            clickedView = view;
                            baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                                @Override
                                public void call() {
                                    callClickedView();
                                }
                            });
                            return;
                        }
                        if (AppUtils.isEmpty(postDetail.downloadRecipe)) {
                            AppUtils.makeText(baseActivity, application.getString(R.string.recipe_image_not_available_text));
                            return;
                        }
                        // The last path part after a slash, backslash or pipe becomes the file
                        // name; for example, "a/b/c.jpg" gives "c.jpg". A URL made only of
                        // separators gives an empty array and leaves fileName as it was.
                        src = !AppUtils.isEmpty(postDetail.downloadRecipe) ? postDetail.downloadRecipe : "";
                        String[] pathParts = src.split("[\\\\|/]");
                        if (pathParts.length > 0) fileName = pathParts[pathParts.length - 1];
                        // When this returns false, the download waits for permissionGranted, which
                        // uses the saved fields.
                        if (AppUtils.requestPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AppUtils.downloadFile(baseActivity, src, fileName);
                        }
                        clickedView = null;
                    } else {
                        // A user who is not logged in sees a snackbar whose callback stores the
                        // click, so onResume replays it after login.
                        baseActivity.showLoginSnackbar(new GeneralInterface.Callable() {
                            @Override
                            public void call() {
                                clickedView = view;
                            }
                        });
                    }
                } else {
                    baseActivity.snackBarMessage(application.getString(R.string.internet_not_working_text));
                }
                break;
            case R.id.iv_download:
                if (AppUtils.isInternetAllowed(baseActivity)) {
                    // While a video download is being prepared, further taps are ignored.
                    if (!downloadClick) {
                        if (isLogin) {
                            if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
                                clickedView = view;
                                baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                                    @Override
                                    public void call() {
                                        callClickedView();
                                    }
                                });
                            } else {
                                onDownloadClick();
                                clickedView = null;
                            }
                        } else {
                            baseActivity.showLoginSnackbar(new GeneralInterface.Callable() {
                                @Override
                                public void call() {
                                    clickedView = view;
                                }
                            });
                        }
                    }
                } else {
                    baseActivity.snackBarMessage(application.getString(R.string.internet_not_working_text));
                }
                break;
            case R.id.ll_next_post:
                changePost(true, postDetail.nextPost);
                break;
            case R.id.ll_pre_post:
                changePost(false, postDetail.previousPost);
                break;
            case R.id.iv_facebook:
            case R.id.iv_other_option:
            case R.id.iv_twitter:
                if (AppUtils.isInternetAllowed(baseActivity)) {
                    onShareClick(view.getId());
                } else {
                    baseActivity.snackBarMessage(application.getString(R.string.internet_not_working_text));
                }
                break;
            case R.id.iv_recipe_feedback:
                baseActivity.changeToFeedBack(-17, postDetail.id, postDetail.postTitle);
                break;
            case R.id.iv_favorite:
                if (isLogin) {
                    if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
                        clickedView = view;
                        baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                            @Override
                            public void call() {
                                callClickedView();
                            }
                        });
                        return;
                    }
                    // Adds the post once; the flag comes from the local record in setValues and is
                    // set here after the add.
                    if (!isFavorite) {
                        postDetail.isFavorite = true;
                        baseActivity.onRecipeFavorite(postDetail);
                        AppUtils.makeText(baseActivity, application.getString(R.string.added_to_favorite_text));
                        isFavorite = true;
                    } else {
                        AppUtils.makeText(baseActivity, application.getString(R.string.already_exist_in_favorite_text));
                    }
                    clickedView = null;
                } else {
                    baseActivity.showLoginSnackbar(new GeneralInterface.Callable() {
                        @Override
                        public void call() {
                            clickedView = view;
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds the same extras keys that getExtras reads and hands the new fragment to the activity,
     * with isNext giving the direction. A null neighbour does nothing.
     */
    private void changePost(boolean isNext, CategoryPostsModel model) {
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", model.postId);
            bundle.putString("post_title", model.postTitle);
            bundle.putString("thumbnail_url", model.thumbnailUrl);
            PostDetailFragment fragment = new PostDetailFragment();
            fragment.setArguments(bundle);
            ((PostDetailActivity) baseActivity).changeFragment(fragment, true, isNext, false, false);
        }
    }

    /**
     * Replays a deferred click, if one is still stored.
     */
    private void callClickedView() {
        if (clickedView != null) {
            onClick(clickedView);
        }
    }

    /**
     * Runs on an AsyncTask thread and tweets the post guid using the stored access token and
     * secret. Its toasts go to the main thread.
     */
    private void postTweet() {
        try {
            // A fresh configuration per tweet pairs the app consumer key and secret with the
            // access token and secret stored at sign-in.
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
            configurationBuilder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
            configurationBuilder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
            String access_token = pref.getOauthToken();
            String access_token_secret = pref.getOauthSecret();
            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance(accessToken);
            Status response = twitter.updateStatus(postDetail.guid);
            baseActivity.runOnUiThread(() -> AppUtils.showToast(baseActivity, Constants.TWEET_POSTED));
            Log.d("Status", "> " + response.getText());
        } catch (final TwitterException e) {
            Log.d("Twitter Update Error", e.getMessage());
            baseActivity.runOnUiThread(() -> AppUtils.showToast(baseActivity, e.getErrorMessage()));
        }
    }

    /**
     * Shows the spinner and looks up the post in the local database. On success it renders with a
     * "no content" fallback text; on error it opens the retry dialog. Separately, GetIp is
     * started, and when it publishes, the URL-encoded log text with TAG goes to
     * SubmitGoogleForm.sendPost. Exceptions thrown here are swallowed.
     */
    private void getDataFromDB(final String errorMessage, final String logInfo) {
        try {
            pbVideoPlayer.setVisibility(View.VISIBLE);
            getPostDetailFromDB(new GeneralInterface.OnCallback() {
                @Override
                public void onSuccess() {
                    if (isAdded() && !isDetached()) {
                        setValues(application.getString(R.string.no_content_found));
                        loadVideo();
                        setNextPrePost();
                        setFeatureListeners();
                    }
                }

                @Override
                public void onError(String message) {
                    // The dialog is skipped when a detail is already on screen, for example when a
                    // later failure follows a successful load.
                    if (postDetail == null && isAdded() && !isDetached()) {
                        showDialog(errorMessage, logInfo);
                    }
                }
            });
            new GetIp(new GeneralInterface.OnPublishResults() {
                @Override
                public void publishResults() {
                    new SubmitGoogleForm().sendPost(URLEncoder.encode(TAG + logInfo));
                }

                @Override
                public void onFailure() {
                }
            }).start();
        } catch (Exception ignore) {
        }
    }

    /**
     * The lookup runs on the thread pool, and the result is handled on the main thread. A record
     * without a video URL counts as missing; a usable record replaces postDetail before onSuccess.
     */
    private void getPostDetailFromDB(final GeneralInterface.OnCallback onCallback) {
        new AsyncTask<Void, Void, PostDetailModel>() {
            @Override
            protected PostDetailModel doInBackground(Void... voids) {
                return application.getSooperChefDB().getRecipeDetail(postId, language);
            }

            @Override
            protected void onPostExecute(PostDetailModel dbPostDetail) {
                super.onPostExecute(dbPostDetail);
                pbVideoPlayer.setVisibility(View.GONE);
                if (dbPostDetail == null || AppUtils.isEmpty(dbPostDetail.videoUrl)) {
                    onCallback.onError("");
                } else {
                    postDetail = dbPostDetail;
                    onCallback.onSuccess();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Retry shows the spinner and fetches again; cancel leaves the screen through showPostImage.
     * The dialog is kept so that loadVideo can dismiss it once a video loads.
     */
    private void showDialog(String errorMessage, String logInfo) {
        pbVideoPlayer.setVisibility(View.GONE);
        //show error dialog
        errorDialog = new GeneralDialog(baseActivity, errorMessage, logInfo, new GeneralDialog.OnRetryListener() {
            @Override
            public void onRetryClick() {
                pbVideoPlayer.setVisibility(View.VISIBLE);
                getPostDetail();
            }

            @Override
            public void onCancelClick() {
                showPostImage();
            }
        });
    }

    private boolean isTwitterLoggedInAlready() {
        return pref.isTwitterLogin();
    }

    /**
     * Called both after the detail arrives and from onPlayerReady, and the later of the two does
     * the load. For example, if the detail arrives first, the count goes from 0 to 1; then
     * onPlayerReady finds the detail and loads. If the player is ready and the video URL is empty,
     * the first call counts and a later one shows the cannot-play toast.
     */
    private void loadVideo() {
        if (AppUtils.isInternetAllowed(baseActivity) && postDetail != null) {
            if (AppUtils.isEmpty(postDetail.videoUrl) || !isPlayerReady) {
                if (isPlayerCheck >= 1 && isPlayerReady) {
                    cantPlayVideo(application.getString(R.string.cant_play_video));
                } else {
                    isPlayerCheck++;
                }
            } else {
                try {
                    pbVideoPlayer.setVisibility(View.VISIBLE);
                    // The video id is taken from the URL and playback starts at 0 seconds; a
                    // pending error dialog is dismissed.
                    ytManager.loadVideo(AppUtils.getVideoId(postDetail.videoUrl), 0);
                    if (errorDialog != null) errorDialog.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cantPlayVideo(application.getString(R.string.cant_play_video));
                }
            }
        } else if (isPlayerCheck >= 1) {
            AppUtils.makeText(baseActivity, application.getString(R.string.internet_not_working_text));
        }
    }

    /**
     * Left empty; back is handled by the key listener set in onResume.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * With a stored Twitter login it tweets at once. Otherwise it gets a request token for the
     * callback URL and opens the sign-in URL in a viewer. The callback link later reopens the
     * screen, where TwitterLoginStatus finishes the login.
     */
    private class LoginToTwitter extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (!isTwitterLoggedInAlready()) {
                try {
                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY);
                    builder.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET);
                    Configuration configuration = builder.build();
                    twitter = new TwitterFactory(configuration).getInstance();
                    requestToken = twitter.getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                postTweet();
            }
            return null;
        }
    }

    /**
     * Acts only when no login is stored and the activity data starts with the callback URL. It
     * exchanges the verifier for an access token, stores the token, secret and login flag, and
     * tweets. Any failure is only logged.
     */
    private class TwitterLoginStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            if (!isTwitterLoggedInAlready()) {
                Uri uri = baseActivity.getIntent().getData();
                if (uri != null && uri.toString().startsWith(Constants.TWITTER_CALLBACK_URL)) {
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    try {
                        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                        pref.setOauthToken(accessToken.getToken());
                        pref.setOauthSecret(accessToken.getTokenSecret());
                        pref.setTwitterLogin(true);
                        postTweet();
                    } catch (Exception e) {
                        Log.e("Twitter Login Error", "> " + e.getMessage());
                    }
                }
            }
            return null;
        }

        /**
         * Does nothing beyond the base call; the result is always null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}

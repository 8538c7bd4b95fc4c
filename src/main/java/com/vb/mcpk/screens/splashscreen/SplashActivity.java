/*
 * Decides where the app goes at launch. init loads the splash image and reads the AppManager's
 * prefs, UI handler and running flag, then waits one second when the app is not already running,
 * or goes on at once to isNotification. Deep links and notification extras are routed first to
 * login, post detail or community; otherwise the flow runs the language dialog, the mobile-data
 * dialog, then changeScreen, which picks login, a feed prefetch followed by MainActivity, or
 * MainActivity directly. Each navigation method starts the next activity and finishes this one,
 * and onDestroy clears the handler so the delayed step cannot run afterwards.
 */
package com.vb.mcpk.screens.splashscreen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.NotificationTrackingModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.resservice.ResHomePosts;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.login.LoginActivity;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.serviestask.TrackingService;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Used as the screen name for trackScreenView; the trailing space is part of the tracked name.
     */
    private static final String TAG = SplashActivity.class.getSimpleName() + " ";

    /**
     * Read from pref in init; false means a fresh launch, which adds the splash delay and fetches
     * the feed before MainActivity. It is also passed to the post detail and community screens.
     */
    private boolean isAppRunning = false;
    /**
     * Comes from AppManager rather than being created here, so onDestroy must remove what this
     * activity posted to it.
     */
    private Handler handler;
    private SharedPrefs pref;
    /**
     * bundle holds the launch extras and intentData the launch URI;
     * determineNotificationOrDeepLink checks the URI first and looks at the extras only when there
     * is none.
     */
    private Bundle bundle;
    private Uri intentData;
    private AppManager application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        //get and initialize all values
        init();
    }

    private void init() {
        // Any exception during setup shows an error toast and closes the screen instead of leaving
        // a stalled splash.
        try {
            ImageView imageView = findViewById(R.id.iv_splash);
            String imagePath = AppUtils.getDrawablePath(this, R.drawable.splash_screen);
            // The drawable is set directly so it shows at once; AppUtils.loadImage is then given
            // its path and the same drawable as fallback.
            imageView.setImageResource(R.drawable.splash_screen);
            AppUtils.loadImage(this, imagePath, R.drawable.splash_screen, imageView, null);

            application = AppManager.getInstance();
            pref = application.getPref();
            handler = application.getUIHandler();
            isAppRunning = pref.isAppRunning();

            //Fetch data from intent
            bundle = this.getIntent().getExtras();
            //Fetch deep link and notification value from intent
            intentData = this.getIntent().getData();

            if (!isAppRunning) {
                animationDelay();
            } else {
                //Determine whether app open from notification in or not
                isNotification();
            }
            application.trackScreenView(TAG);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.makeText(this, getString(R.string.unable_to_load_screen_text));
            finish();
        }
    }

    private void showLanguageDialog() {
        // The language is saved before setUpInternet, so changeScreen later applies it through
        // setLocale.
        new LanguageDialog(this, new LanguageDialog.OnLanguageSelect() {
            @Override
            public void onLanguageSelect(LanguageEnum language) {
                pref.setAppLanguage(language);
                setUpInternet();
            }
        });
    }

    private void setUpInternet() {
        //Check data enable or not
        if (!application.isDataEnable() && AppUtils.isMobileData(this)) {
            showDataEnableDialog();
        } else
            changeScreen();
    }

    /**
     * Reports that a console notification was opened. It captures the API token and the app's
     * version name now, then waits for OneSignal to supply its user id before sending the ping
     * through TrackingService. If the package lookup fails, no ping is sent.
     */
    private void recipeNotificationTracking(long postId) {
        try {
            final String token = AppUtils.getToken();

            //Get current version name
            final String currentVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;

            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    NotificationTrackingModel postTracking = new NotificationTrackingModel(postId, userId, currentVersion);

                    TrackingService trackingService = new TrackingService();
                    trackingService.receiveNotificationPing(token, postTracking);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With internet allowed, the detail screen becomes the task's root: isAppRunning is cleared
     * before it goes into the extras, CLEAR_TOP is set, and finishAffinity closes this activity
     * and those below it. Offline, only this screen finishes and the stored running flag is passed
     * on.
     */
    private void changeToPostDetailScreen(CategoryPostsModel itemPosts) {
        Intent intent = new Intent(this, PostDetailActivity.class);
        Bundle bundle = new Bundle();
        boolean isFinish = false;
        if (AppUtils.isInternetAllowed(this)) {
            isAppRunning = false;
            isFinish = true;
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        bundle.putLong("id", itemPosts.postId);
        bundle.putString("post_title", itemPosts.postTitle);
        bundle.putString("thumbnail_url", itemPosts.thumbnailUrl);
        bundle.putBoolean("is_app_running", isAppRunning);
        bundle.putBoolean("recipe_notification", true);
        intent.putExtras(bundle);
        startActivity(intent);

        if (isFinish)
            finishAffinity();
        else
            finish();
    }

    /**
     * Posts the routing step one second later on the UI handler; onDestroy removes it if the
     * screen is destroyed first.
     */
    private void animationDelay() {
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isNotification();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routing stops here when a deep link or notification has already opened another screen
     * (true); otherwise the language choice comes first, then the data check.
     */
    private void isNotification() {
        //Determine whether the data is a deep link or a notification
        if (!determineNotificationOrDeepLink()) {
            //Check whether language selected or not
            if (!pref.isLanguageSelected()) {
                showLanguageDialog();
            } else {
                setUpInternet();//Check for data enable
            }
        }
    }

    /**
     * Both buttons store the choice on the application and continue to changeScreen, so the launch
     * proceeds either way and only the saved data flag differs.
     */
    private void showDataEnableDialog() {
        new GeneralDialog(this, getString(R.string.use_mobile_data_text),
                getString(R.string.no_wifi_connected_text), "", false, new GeneralDialog.OnRetryListener() {
            @Override
            public void onRetryClick() {
                application.setDataEnable(true);
                changeScreen();
            }

            @Override
            public void onCancelClick() {
                application.setDataEnable(false);
                changeScreen();
            }
        });
    }

    private void changeScreen() {
        // The locale is applied before any next activity starts, so that activity opens in the
        // saved language.
        application.setLocale(pref.getAppLanguage());
        // Order of checks: a login screen not yet shown wins when internet is allowed (screen id
        // -10, empty token); then a fresh launch prefetches the feed; an app that is already
        // running opens MainActivity with no data.
        if (!pref.isLoginScreenAppear() && AppUtils.isInternetAllowed(this)) {
            changeToLoginScreen(-10, "");
        } else if (!isAppRunning) {
            getAllTabData();
        } else {
            showMainScreen(null);
        }
    }

    private void getAllTabData() {
        if (AppUtils.isInternetAllowed(this)) {
            // Starts with the app token and swaps in the user's login token only for a logged-in
            // user; isLogin itself is also sent as-is.
            String token = AppUtils.getToken();

            int isLogin = pref.isUserLogin();

            if (isLogin == Constants.USER_LOGGED_IN) {
                token = pref.getLoginToken();
            }
            String locale = application.getPref().getAppLanguage().getLanguage();
            Call<ResHomePosts> call = application.getClient().getRecipeFeeds(token, isLogin, locale, pref.getUserID(), 1L,
                    "1");
            call.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(Call<ResHomePosts> call, Response<ResHomePosts> response) {
                    // body() is null for an unsuccessful HTTP response, so MainActivity can
                    // receive null here just as on failure; either way the launch moves on.
                    showMainScreen(response.body());
                }

                @Override
                public void onFailure(Call<ResHomePosts> call, Throwable t) {
                    showMainScreen(null);
                }
            });
        } else
            showMainScreen(null);
    }

    private void showMainScreen(ResHomePosts resHomePosts) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("all_tab_post", resHomePosts);
        startActivity(intent);
        // The fade is set right after startActivity and finish, so it applies to this switch of
        // screens.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * This function determines whether the Activity data is a deep link or a notification
     */
    private boolean determineNotificationOrDeepLink() {
        // Any exception inside, such as a console id that Integer.parseInt cannot read or a
        // missing console key, shows an error toast and returns false, so the normal launch flow
        // still runs.
        try {
            if (intentData != null) {
                // Both URI checks are substring matches on the whole link, and the last path
                // segment is handed to the login screen as the token.
                if (intentData.toString().contains(Constants.VERIFY_EMAIL)) {
                    changeToLoginScreen(-12, intentData.getLastPathSegment());
                    return true;
                } else if (intentData.toString().contains(Constants.RESET_PASSWORD)) {
                    // A logged-in user gets a toast and no redirect; the method then returns false
                    // and the normal flow continues.
                    if (pref.isUserLogin() != Constants.USER_LOGGED_IN) {
                        changeToLoginScreen(-14, intentData.getLastPathSegment());
                        return true;
                    } else {
                        AppUtils.makeText(this, Constants.LOGOUT_TRY_AGAIN);
                    }
                }
            } else if (bundle != null) {
                // Start values used when no notification key matches; the id -1 is the value the
                // check below treats as absent.
                long recipeId = -1;
                String postTitle = "";
                String thumbnailUrl = "";
                if (bundle.containsKey("recipe_notification")) {//Get data from notification
                    recipeId = bundle.getLong("id",-1);
                    postTitle = bundle.getString("post_title", "");
                    thumbnailUrl = bundle.getString("thumbnail_url", "");
                } else if (bundle.containsKey("console_notification")) {//Get data from console notification
                    // Console extras are read with get().toString(), so values of any type are
                    // accepted, but the id must parse as an int; only this path sends a tracking
                    // ping.
                    recipeId = Integer.parseInt(bundle.get("id").toString());
                    postTitle = bundle.get("post_title").toString();
                    thumbnailUrl = bundle.get("thumbnail_url").toString();
                    recipeNotificationTracking(recipeId);
                } else if (bundle.containsKey("question_id")) {
                    try {
                        QuestionModel questionModel = new QuestionModel();
                        questionModel.id = Long.parseLong(String.valueOf(bundle.get("question_id")));
                        // Question notifications open the community screen with only the id set;
                        // if the id does not parse, the error is printed and the code goes on to
                        // the post check with the start values.
                        changeToCommunity(questionModel, 2);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                CategoryPostsModel itemPosts = new CategoryPostsModel(recipeId, "", postTitle, thumbnailUrl);
                // Opens the post when it has an id and a non-empty title, or when it has any
                // thumbnail; e.g. id 42 with title "Soup" opens without a thumbnail, and id -1
                // with a thumbnail URL still opens.
                if ((itemPosts.postId != -1 && !AppUtils.isEmpty(itemPosts.postTitle)) || !AppUtils.isEmpty(itemPosts.thumbnailUrl)) {
                    changeToPostDetailScreen(itemPosts);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.makeText(this, getString(R.string.unable_to_load_screen_text));
        }
        return false;
    }

    /**
     * Change to the Login screen with the given screen id and token
     */
    private void changeToLoginScreen(int screenID, String tokenPass) {
        // screen_id tells LoginActivity which screen to show, and the token travels under
        // Constants.PASSWORD_TOKEN; callers pass -10 with an empty token, and -12 or -14 with a
        // link segment.
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("screen_id", screenID);
        bundle.putString(Constants.PASSWORD_TOKEN, tokenPass);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending callback on the handler, including the one-second routing step, so
        // it cannot start a screen after this activity is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Change to the Community Activity and pass the QuestionModel to the Question details screen
     */
    public void changeToCommunity(QuestionModel questionModel, int screenID) {
        Bundle bundle = new Bundle();
        // The question text and author name are reformatted before parcelling; with a null model,
        // only the screen id and running flag are sent.
        if (questionModel != null) {
            questionModel.question = AppUtils.firstCharUpper(questionModel.question);
            if (questionModel.user != null) {
                questionModel.user.name = AppUtils.camelCase(questionModel.user.name);
            }
            bundle.putParcelable("question_item", questionModel);
        }
        bundle.putInt("screen_id", screenID);
        bundle.putBoolean("is_app_running", isAppRunning);
        Intent intent = new Intent(this, CommunityActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}

package com.vb.mcpk.baseclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.BlogPostModel;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.PostDetailData;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.UserEmailModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.datamodels.YoutubeFilesModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.resservice.ResGeneral;
import com.vb.mcpk.resservice.ResSuggestionList;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.downloadsscreen.DownloadedPostDetailActivity;
import com.vb.mcpk.screens.feedback.FeedBackActivity;
import com.vb.mcpk.screens.login.LoginActivity;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragment;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.screens.profilescreen.ProfileActivity;
import com.vb.mcpk.screens.recipecomments.RecipeCommentsActivity;
import com.vb.mcpk.screens.settings.SettingsActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.webservices.ServerConstants;

import java.util.ArrayList;
import java.util.Arrays;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shell every screen shares (R.layout.activity_base): a drawer whose panel hosts
 * NavigationDrawerFragment, the toolbar as action bar with an alert banner under it, the fragment
 * container mainFrame and the loader pbBase. Subclasses do not set a content view; they call
 * setUpToolbar and changeFragment. It also holds the navigation between screens and the account
 * actions the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Sent by the settings when mobile data use is switched; handled like a connectivity change.
     */
    private static final String CONNECTIVITY_CHANGE = "SCPK.CONNECTIVITY_CHANGE";

    /**
     * The last opened post, kept across the Twitter sign-in round trip (see PostDetailFragment).
     */
    public static PostDetailData postData = new PostDetailData();

    protected AppManager application;
    protected SharedPrefs pref;
    protected LanguageEnum language;
    /**
     * Set by setUpToolbar when the drawer is enabled, else null.
     */
    protected NavigationDrawerFragment drawer;
    protected FrameLayout mainFrame;
    protected ProgressBar pbBase;
    /**
     * The fragment shown in mainFrame; it is told about connectivity changes.
     */
    protected BaseFragment baseFragment;

    private DrawerLayout drawerLayout;
    private CoordinatorLayout clBase;
    private AppBarLayout ablBase;
    private Toolbar toolbar;
    private TextView tvAlert;
    private View flNavigation;
    private OnBaseActionListener actionListener;
    private CallbackManager callbackManager;

    /**
     * Back (toolbar Up) and permission results for the fragment on screen.
     */
    public interface OnBaseActionListener {
        void permissionGranted();

        void onBackPressed();
    }

    /**
     * Older name of OnBaseActionListener.
     */
    public interface OnClickListener extends OnBaseActionListener {
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (baseFragment != null && baseFragment.isAdded()) {
                baseFragment.onInternetConnectionChange(AppUtils.isInternetAllowed(BaseActivity.this));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AppManager) getApplication();
        pref = application.getPref();
        language = pref.getAppLanguage();

        setContentView(R.layout.activity_base);
        drawerLayout = findViewById(R.id.drawer_layout);
        clBase = findViewById(R.id.cl_base);
        ablBase = findViewById(R.id.abl_base);
        toolbar = findViewById(R.id.toolbar);
        tvAlert = findViewById(R.id.tv_alert);
        mainFrame = findViewById(R.id.main_frame);
        pbBase = findViewById(R.id.pb_base);
        flNavigation = findViewById(R.id.fl_navigation);
        setSupportActionBar(toolbar);

        // After a pop the fragment below is the one on screen again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_frame);
                baseFragment = current instanceof BaseFragment ? (BaseFragment) current : null;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer fragment has its view only once the activity has started.
        if (drawer != null) {
            drawer.setUp(flNavigation, drawerLayout, toolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(CONNECTIVITY_CHANGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    /**
     * @param isTranslucent   lay the screen out under a translucent status bar (video screens)
     * @param isDrawerEnabled add the navigation drawer (its hamburger replaces the Up arrow)
     * @param isBackEnabled   show the Up arrow
     * @param isToolbarShown  show the toolbar; screens that draw their own leave it out
     */
    public void setUpToolbar(boolean isTranslucent, boolean isDrawerEnabled, boolean isBackEnabled, boolean isToolbarShown) {
        if (isTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ablBase.setVisibility(isToolbarShown ? View.VISIBLE : View.GONE);
        ((CoordinatorLayout.LayoutParams) mainFrame.getLayoutParams())
                .setBehavior(isToolbarShown ? new AppBarLayout.ScrollingViewBehavior() : null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled);
        }
        if (isDrawerEnabled) {
            if (drawer == null) {
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_navigation);
                if (restored instanceof NavigationDrawerFragment) {
                    drawer = (NavigationDrawerFragment) restored;
                } else {
                    drawer = new NavigationDrawerFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_navigation, drawer).commitNow();
                }
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Older form, without the translucent flag.
     */
    public void setUpToolbar(boolean isDrawerEnabled, boolean isBackEnabled, boolean isToolbarShown) {
        setUpToolbar(false, isDrawerEnabled, isBackEnabled, isToolbarShown);
    }

    /**
     * Whether the toolbar scrolls away with the content.
     */
    public void setUpToolbarScrolling(boolean isScrolling) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(isScrolling ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        toolbar.setLayoutParams(params);
    }

    /**
     * Shows the fragment in mainFrame, in place of the one there.
     *
     * @param isAnimated     slide it in from the right
     * @param addToBackStack Back brings the previous fragment again; the first one on the stack
     *                       is left with the activity
     */
    public void changeFragment(Fragment fragment, boolean isAnimated, boolean addToBackStack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isAnimated) {
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            }
            transaction.replace(mainFrame.getId(), fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            transaction.commitAllowingStateLoss();
            baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            pbBase.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtils.makeText(this, getString(R.string.unable_to_load_screen_text));
            e.printStackTrace();
        }
    }

    /**
     * Closes the drawer first; pops the back stack while more than its first fragment is on it;
     * otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * The toolbar's Up arrow goes to the listening fragment, else to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (actionListener != null) {
                actionListener.onBackPressed();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (actionListener == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        actionListener.permissionGranted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setBaseActionListener(OnBaseActionListener listener) {
        actionListener = listener;
    }

    public void setMenuClickListener(OnClickListener listener) {
        actionListener = listener;
    }

    public AppManager getAppManager() {
        return application;
    }

    public NavigationDrawerFragment getDrawerController() {
        return drawer;
    }

    /**
     * Opens the drawer once, the first time its categories are ready, to show it exists.
     */
    public void openDrawer() {
        if (!pref.isDrawerOpen()) {
            drawerLayout.openDrawer(GravityCompat.START);
            pref.setDrawerOpen(true);
        }
    }

    /**
     * Closes the drawer if it is open.
     *
     * @return true when it was already closed
     */
    public boolean closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return false;
        }
        return true;
    }

    /**
     * Shows the server's alert text in the banner under the toolbar.
     */
    public void upDateAlertMessage(String message, int colorRes) {
        tvAlert.setText(message);
        tvAlert.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        tvAlert.setVisibility(View.VISIBLE);
    }

    public void snackBarMessage(String message) {
        Snackbar.make(clBase, message, Snackbar.LENGTH_LONG).show();
    }

    public void showLoginSnackbar(GeneralInterface.Callable callable) {
        showLoginSnackbar(Constants.NEED_TO_LOGIN, Snackbar.LENGTH_LONG, callable);
    }

    /**
     * A message with a Login action. The action runs the callable (the screen remembers what to
     * do on return), then opens the login screen, which comes back here when done.
     */
    public void showLoginSnackbar(String message, int duration, final GeneralInterface.Callable callable) {
        Snackbar.make(clBase, message, duration).setAction(R.string.login_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callable != null) {
                    callable.call();
                }
                changeToLoginScreen(-9, true, false);
            }
        }).show();
    }

    /**
     * Asks the server whether the user's email is verified now. If so it is stored and the
     * callable runs; if not, the server's message is shown with a Resend action.
     */
    public void checkUserIsVerified(final GeneralInterface.Callable callable) {
        if (!AppUtils.isInternetAllowed(this)) {
            snackBarMessage(getString(R.string.internet_not_working_text));
            return;
        }
        final String token = pref.getLoginToken();
        final int isUserLogin = pref.isUserLogin();
        final UserEmailModel emailModel = new UserEmailModel(pref.getEmail());
        pbBase.setVisibility(View.VISIBLE);
        application.getClient().isVerified(token, isUserLogin, emailModel).enqueue(new Callback<ResUserLogIn>() {
            @Override
            public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                pbBase.setVisibility(View.GONE);
                ResUserLogIn body = response.body();
                if (response.isSuccessful() && body != null && body.isResponse
                        && body.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE) && body.data != null) {
                    if (body.data.isVerified == Constants.EMAIL_VERIFIED) {
                        pref.setVerified(Constants.EMAIL_VERIFIED);
                        callable.call();
                    } else {
                        Snackbar.make(clBase, body.message, Snackbar.LENGTH_LONG).setAction(R.string.base_resend_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendVerificationEmail(token, isUserLogin, emailModel);
                            }
                        }).show();
                    }
                } else {
                    showResponseMessage(body != null ? body.message : null);
                }
            }

            @Override
            public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                pbBase.setVisibility(View.GONE);
                AppUtils.makeText(BaseActivity.this, AppUtils.getExceptionMessage(t));
            }
        });
    }

    private void resendVerificationEmail(String token, int isUserLogin, UserEmailModel emailModel) {
        application.getClient().resendVerificationEmail(token, isUserLogin, emailModel).enqueue(new Callback<ResGeneral>() {
            @Override
            public void onResponse(Call<ResGeneral> call, Response<ResGeneral> response) {
                showResponseMessage(response.body() != null ? response.body().message : null);
            }

            @Override
            public void onFailure(Call<ResGeneral> call, Throwable t) {
                AppUtils.makeText(BaseActivity.this, AppUtils.getExceptionMessage(t));
            }
        });
    }

    private void showResponseMessage(String message) {
        AppUtils.makeText(this, AppUtils.isEmpty(message) ? getString(R.string.please_try_again_text) : message);
    }

    /**
     * Stores the signed-in user. The token is kept when the answer carries none.
     */
    public void updateProfile(UserInfoModel user) {
        if (user == null) {
            return;
        }
        pref.setUserID(user.userId);
        pref.setUserName(user.name);
        pref.setEmail(user.email);
        pref.setUserPic(user.profilePic);
        pref.setStatus(user.status);
        pref.setVerified(user.isVerified);
        if (!AppUtils.isEmpty(user.token)) {
            pref.setLoginToken(user.token);
        }
    }

    /**
     * Forgets the signed-in user (after logout or an expired token). The next start offers the
     * login screen again, and the device is registered for pushes as a guest.
     */
    public void clearCredentials() {
        pref.setUserLogin(Constants.GENERAL_TOKEN_TYPE);
        pref.setLoginToken("");
        pref.setUserID(0);
        pref.setUserName("");
        pref.setEmail("");
        pref.setUserPic("");
        pref.setStatus("");
        pref.setVerified(0);
        pref.setLoginAppearance(false);
        LoginManager.getInstance().logOut();
        application.updateVisitorInfo(null);
        application.updateOneSignalToken();
    }

    /**
     * Facebook login; the listener gets the result. A cancel does nothing; an error is shown.
     */
    public void initFaceBook(final GeneralInterface.OnFacebookListener listener) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                listener.onSuccess(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.makeText(BaseActivity.this, error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Starts finding the stream links of a YouTube video. The listener gets one YoutubeFilesModel
     * per stream ("720p", its height, URL and a file name made from the title), or onError when
     * there is none.
     *
     * @param withSound keep only streams that carry both picture and sound
     * @return the running extractor, so the caller can cancel it
     */
    public YouTubeExtractor getYTVideoUrls(String videoUrl, final String title, final boolean withSound, final GeneralInterface.OnYTDownloadLink listener) {
        YouTubeExtractor extractor = new YouTubeExtractor(this) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                ArrayList<YoutubeFilesModel> files = new ArrayList<>();
                if (ytFiles != null) {
                    // Characters that cannot be in a file name are dropped.
                    String name = (AppUtils.isEmpty(title) ? "video" : title).replaceAll("[\\\\/:*?\"<>|%#]", "");
                    for (int i = 0; i < ytFiles.size(); i++) {
                        YtFile ytFile = ytFiles.valueAt(i);
                        int height = ytFile.getFormat().getHeight();
                        if (withSound && (height <= 0 || ytFile.getFormat().getAudioBitrate() <= 0)) {
                            continue;
                        }
                        files.add(new YoutubeFilesModel(height + "p", height, ytFile.getUrl(),
                                name + "." + ytFile.getFormat().getExt()));
                    }
                }
                if (files.isEmpty()) {
                    listener.onError();
                } else {
                    listener.onLinksReceived(files);
                }
            }
        };
        extractor.extract(videoUrl, false, false);
        return extractor;
    }

    /**
     * Refreshes the search suggestions (all post titles) stored in the database.
     */
    public void getSuggestionList() {
        if (!AppUtils.isInternetAllowed(this)) {
            return;
        }
        int isUserLogin = pref.isUserLogin();
        String token = isUserLogin == Constants.USER_LOGGED_IN ? pref.getLoginToken() : AppUtils.getToken();
        application.getClient().getSuggestionList(pref.getAppLanguage().getLanguage(), token, isUserLogin).enqueue(new Callback<ResSuggestionList>() {
            @Override
            public void onResponse(Call<ResSuggestionList> call, Response<ResSuggestionList> response) {
                ResSuggestionList body = response.body();
                if (response.isSuccessful() && body != null && body.isResponse
                        && body.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE) && body.data != null) {
                    application.getSooperChefDB().storeArrayData(body.data);
                }
            }

            @Override
            public void onFailure(Call<ResSuggestionList> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Marks or unmarks the recipe as a favourite (post.isFavorite) in the database.
     */
    public void onRecipeFavorite(PostDetailModel post) {
        if (post.isFavorite) {
            application.getSooperChefDB().storeFavoriteRecipe(post, pref.getAppLanguage());
        } else {
            application.getSooperChefDB().deleteFavoritePost(String.valueOf(post.id));
        }
    }

    /**
     * Deletes the user's own question on the server.
     */
    public void deleteQuestion(QuestionModel question, final GeneralInterface.OnCallback callback) {
        if (!AppUtils.isInternetAllowed(this)) {
            callback.onError(getString(R.string.internet_not_working_text));
            return;
        }
        application.getClient().deleteQuestion(pref.getLoginToken(), pref.isUserLogin(), pref.getUserID(), question.id).enqueue(new Callback<ResUserLogIn>() {
            @Override
            public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                ResUserLogIn body = response.body();
                if (response.isSuccessful() && body != null && body.isResponse && body.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                    callback.onSuccess();
                } else {
                    String message = body != null ? body.message : null;
                    callback.onError(AppUtils.isEmpty(message) ? getString(R.string.please_try_again_text) : message);
                }
            }

            @Override
            public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                callback.onError(AppUtils.getExceptionMessage(t));
            }
        });
    }

    /**
     * Gives every question's author the colour of their name and letter avatar.
     */
    public void addUserNameColor(ArrayList<QuestionModel> questions) {
        for (QuestionModel question : questions) {
            if (question.user != null) {
                question.user.userNameColor = AppUtils.generateRandomColor(question.user.name);
            }
        }
    }

    /**
     * Makes the web links in the text clickable.
     */
    public void addOnLinkClickListener(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Turns the screen between portrait and landscape.
     */
    public void rotateScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Hides or shows the status bar.
     */
    public void changeToFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens MainActivity (clearing the screens above it) and closes this one.
     */
    public void showMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * @param screenId         the LoginFragment mode (-9 login, -10 join ...)
     * @param isFromNavigation leaving the login screen comes back here instead of opening the
     *                         main screen
     * @param isFinish         close this screen (the session has ended)
     */
    public void changeToLoginScreen(int screenId, boolean isFromNavigation, boolean isFinish) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("screen_id", screenId);
        intent.putExtra("is_from_navigation", isFromNavigation);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Opens the recipe: its downloaded copy when isOffline, else the online detail. The image
     * view, when given, is carried over as the shared element.
     */
    public void changeToPostDetail(CategoryPostsModel post, View sharedView, boolean isOffline) {
        Intent intent = new Intent(this, isOffline ? DownloadedPostDetailActivity.class : PostDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", post.postId);
        bundle.putString("post_title", post.postTitle);
        bundle.putString("thumbnail_url", post.thumbnailUrl);
        intent.putExtras(bundle);
        if (sharedView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, getString(R.string.transition_string));
            ActivityCompat.startActivity(this, intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    public void changeToPostComment(CategoryPostsModel post) {
        Intent intent = new Intent(this, RecipeCommentsActivity.class);
        intent.putExtra("post", post);
        startActivity(intent);
    }

    /**
     * There is no blog screen: the entry is shown in a dialog.
     */
    public void changeToBlogPostDetail(BlogPostModel blogPost) {
        new AlertDialog.Builder(this)
                .setTitle(blogPost.blogTitle)
                .setMessage(blogPost.description)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void changeToProfileScreen() {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    public void changeToSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * @param screenId -5 app feedback, -17 recipe feedback (postId, postTitle), 1 error report
     */
    public void changeToFeedBack(int screenId, long postId, String postTitle) {
        Intent intent = new Intent(this, FeedBackActivity.class);
        intent.putExtra("screen_id", screenId);
        intent.putExtra("id", postId);
        intent.putExtra("post_title", postTitle);
        startActivity(intent);
    }

    /**
     * Opens the community screen screenId (1 list, 2 question detail, 3 ask, 4 edit, 9 back to
     * the list), with the question when there is one.
     *
     * @param isAppRunning false makes Back there open the main screen
     */
    public void changeToCommunity(QuestionModel questionModel, int screenId, boolean isAppRunning) {
        Bundle bundle = new Bundle();
        if (questionModel != null) {
            questionModel.question = AppUtils.firstCharUpper(questionModel.question);
            if (questionModel.user != null) {
                questionModel.user.name = AppUtils.camelCase(questionModel.user.name);
            }
            bundle.putParcelable("question_item", questionModel);
        }
        bundle.putInt("screen_id", screenId);
        bundle.putBoolean("is_app_running", isAppRunning);
        Intent intent = new Intent(this, CommunityActivity.class);
        intent.putExtras(bundle);
        if (screenId == 9) {
            // Back to the list that opened the form, if it is still there.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    /**
     * Opens the answer form (screenId 5, id of the question) or the comment form (6, id of the
     * answer). The result comes back to onActivityResult with request code screenId.
     */
    public void changeToCommunityAnswerScreen(long id, int screenId) {
        Intent intent = new Intent(this, CommunityActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("screen_id", screenId);
        startActivityForResult(intent, screenId);
    }
}

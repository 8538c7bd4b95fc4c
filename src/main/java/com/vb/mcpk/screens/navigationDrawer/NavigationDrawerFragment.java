/*
 * Builds and runs the app's side navigation drawer. Its header shows the signed-in user's profile.
 * Its menu list joins categories fetched from the server, or cached in a local database when the
 * fetch fails, with fixed entries added locally. The host must call setUp after onCreateView,
 * because init reads views from rootView; prepareCategories then loads the list and setAdapter
 * binds it. Taps on a fixed set of ids run actions directly, and every other entry goes through
 * onNavigationItemSelection, which moves the highlight and posts a delayed screen change. The
 * categories field is shared state that the network callbacks, the database fallback and the login
 * and logout code all replace or edit.
 */
package com.vb.mcpk.screens.navigationDrawer;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResRecipeCategories;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.screens.downloadsscreen.fragments.DownloadsTabFragment;
import com.vb.mcpk.screens.mainscreen.fragments.HomeTabsFragment;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.screens.mainscreen.fragments.OtherRecipesFragment;
import com.vb.mcpk.screens.navigationDrawer.adapter.DrawerAdapter;
import com.vb.mcpk.serviestask.GetIp;
import com.vb.mcpk.serviestask.SubmitGoogleForm;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.webservices.ServerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * showRetryDialog puts this in front of every failure text it logs, and the trailing space
     * keeps it apart from the message.
     */
    public static final String TAG = NavigationDrawerFragment.class.getSimpleName() + " ";
    private View rootView;
    private DrawerLayout drawerLayout;
    /**
     * This is the categories call that is in flight, if any. prepareCategories cancels it before
     * starting a new one, and onStop cancels it too.
     */
    private Call<ResRecipeCategories> request;
    private ProgressBar pbNavigation;
    private Toolbar toolbar;
    private View containerView;
    private ActionBarDrawerToggle toggle;
    private TextView tvUserName;
    private CircleImageView ivProfilePic;
    private TextView tvProfile;
    private TextView tvEmail;
    private ImageView ivApp;
    private RelativeLayout rlProfile;
    private TextView tvErrorMsg;
    private LinearLayout llError;
    private DrawerAdapter adapter;
    /**
     * Milliseconds that the posted screen changes and feedback opens wait before they run.
     * setPostDelay sets it to 1 for an id of 0 or -1, and to 500 for any other id.
     */
    private int delay = 500;
    private ArrayList<CategoriesRecipeModel> categories = new ArrayList<>();
    /**
     * Index of the entry that is highlighted, or -1 when none is. It lets the old highlight be
     * cleared before a new one is set.
     */
    private int prePosition = -1;
    private Call<ResUserLogIn> logoutRequest;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh: {
                prepareCategories();
                break;
            }

            case R.id.rl_profile: {
                // The drawer starts closing first, and the profile screen is opened 500 ms later
                // on the shared handler.
                drawerLayout.closeDrawer(containerView);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.changeToProfileScreen();
                    }
                }, 500);
                break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again, so the lookups that init made on rootView
        // stay valid after the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.nav_header_main, container, false);
        }
        return rootView;
    }


    @Override
    public void onStop() {
        // A cancelled call reaches onFailure with isCanceled true, so no retry message is shown
        // after the fragment stops.
        if (request != null)
            request.cancel();
        super.onStop();
    }

    /**
     * container is the drawer's content view, and closeDrawer is later called on it. This must run
     * after onCreateView, because init uses rootView.
     */
    public void setUp(View container, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        containerView = container;
        this.toolbar = toolbar;
        init();
    }

    private void init() {
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match whether the drawer is open or closed right now.
        toggle = new ActionBarDrawerToggle(baseActivity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        pbNavigation = rootView.findViewById(R.id.pb_navigation);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        ivProfilePic = rootView.findViewById(R.id.civ_profile_image);
        tvProfile = rootView.findViewById(R.id.tv_profile);
        ivApp = rootView.findViewById(R.id.iv_app);
        rlProfile = rootView.findViewById(R.id.rl_profile);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvErrorMsg = rootView.findViewById(R.id.tv_error_msg);
        llError = rootView.findViewById(R.id.ll_error);
        TextView tvRefresh = rootView.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);
    }

    /**
     * Builds a new adapter over whatever list categories holds at this moment. It runs again after
     * each server load or database fallback.
     */
    private void setAdapter() {
        RecyclerView rvMenus = rootView.findViewById(R.id.rv_menus);
        adapter = new DrawerAdapter(baseActivity, categories, new DrawerAdapter.OnNavMenuClick() {
            @Override
            public void onMenuClick(int position) {
                try {
                    // A fixed set of ids is handled here without changing the highlight. For
                    // example, -8 opens feedback with screen id 1 and -5 opens it with -5; every
                    // other id goes to onNavigationItemSelection.
                    if (categories.get(position).id == -20) {
                        baseActivity.changeToSettings();
                    } else if (categories.get(position).id == -19) {
                        AppUtils.shareIntent(baseActivity, "Share Recipes.example App", "https://play.google.com/store/apps/details?id=com.vb.mcpk&hl=en");
                    } else if (categories.get(position).id == -4) {
                        AppUtils.launchMarket(baseActivity);
                    } else if (categories.get(position).id == -5) {
                        changeToFeedback(-5);
                    } else if (categories.get(position).id == -9) {
                        baseActivity.changeToLoginScreen(-9, true, false);
                    } else if (categories.get(position).id == -8) {
                        changeToFeedback(1);
                    } else if (categories.get(position).id == -15) {
                        logoutService();
                    } else {
                        onNavigationItemSelection(position, true);
                    }
                } catch (Exception e) {
                    // Any exception, such as a position beyond the end of the list, shows a toast
                    // and finishes the host activity.
                    AppUtils.makeText(baseActivity, application.getString(R.string.unable_to_load_screen_text));
                    baseActivity.finish();
                }
                // The drawer closes after every tap, even when the handler above threw.
                drawerLayout.closeDrawer(containerView);
            }
        });
        rvMenus.setAdapter(adapter);
        rvMenus.setLayoutManager(new LinearLayoutManager(baseActivity));
    }

    /**
     * Needs internet and sends the stored login token and user id. Only a reply with isResponse
     * set and a success status clears the credentials on the device; any other reply only shows a
     * toast.
     */
    private void logoutService() {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            int isUserLogin = pref.isUserLogin();
            String authorization = pref.getLoginToken();
            pbNavigation.setVisibility(View.VISIBLE);
            // Only one logout call is live at a time, and the cancelled one stays silent in
            // onFailure.
            if (logoutRequest != null) {
                logoutRequest.cancel();
            }
            UserInfoModel userInfoModel = new UserInfoModel();
            userInfoModel.userId = pref.getUserID();
            logoutRequest = application.getClient().userLoggedOut(authorization, isUserLogin, userInfoModel);
            logoutRequest.enqueue(new Callback<ResUserLogIn>() {
                @Override
                public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                    pbNavigation.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        String msg = response.body().message;
                        // An empty server message falls back to the HTTP status message.
                        if (AppUtils.isEmpty(msg))
                            msg = response.message();
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                            clearCredentials();
                        } else {
                            AppUtils.makeText(baseActivity, msg);
                        }
                    } else {
                        AppUtils.makeText(baseActivity, response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                    // A call replaced by a newer logout leaves the progress bar to that call.
                    if (call == logoutRequest)
                        pbNavigation.setVisibility(View.GONE);
                    // A cancelled call shows no toast, because it was replaced on purpose.
                    if (!call.isCanceled()) {
                        AppUtils.makeText(baseActivity, t.getMessage());
                    }
                }
            });
        } else {
            baseActivity.snackBarMessage(application.getString(R.string.internet_not_working_text));
        }
    }


    /**
     * Waits for whatever delay setPostDelay last left, which is 500 until that method runs.
     */
    private void changeToFeedback(final int screenId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.changeToFeedBack(screenId, 0L, "");
            }
        }, delay);
    }

    public void showNavigation() {
        // Unlocks the drawer and shows the drawer icon again; hideNavigation below undoes both.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.syncState();
    }

    public void hideNavigation() {
        // Locked closed, the drawer cannot be swiped open, and the icon is hidden.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();
    }

    /**
     * Clears the old highlight only while prePosition is still in range, and sets the new one only
     * if position is in range, but records position either way. For example, with prePosition 0
     * and position 3, entry 0 loses its highlight, entry 3 gains it and prePosition becomes 3.
     * When isChangeScreen is false, only the highlight moves.
     */
    public void onNavigationItemSelection(final int position, boolean isChangeScreen) {
        try {
            setPostDelay(position);
            if (prePosition != -1 && prePosition < categories.size()) {
                categories.get(prePosition).isHighlight = false;
            }
            if (position >= 0 && position < categories.size())
                categories.get(position).isHighlight = true;
            prePosition = position;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (isChangeScreen)
                changeScreen(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * changeScreen calls setPostDelay again with the item's id, which overrides the value set from
     * the position. For example, id -1 gives a 1 ms delay and HomeTabsFragment, while a server
     * category with id 7 gives 500 ms and MainFragment with id 7.
     */
    private void changeScreen(final int position) {
        try {
            if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                final CategoriesRecipeModel item = categories.get(position);
                final String title = item.name;
                setPostDelay(item.id);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is checked again when the task runs, because it may finish
                        // during the delay.
                        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                            item.isHighlight = true;
                            if (item.id == -13) {
                                baseActivity.changeToCommunity(null, 1, true);
                            } else if (item.id == -1) {
                                baseActivity.changeFragment(HomeTabsFragment.getInstance(title, position), false, true);
                            } else if (item.id == -16) {
                                baseActivity.changeFragment(DownloadsTabFragment.getInstance(title, position), true, true);
                            } else if (item.id == -21) {
                                baseActivity.changeFragment(OtherRecipesFragment.getInstance(title, position), true, true);
                            } else {
                                baseActivity.changeFragment(MainFragment.getInstance(title, item.id, position), true, true);
                            }
                        }
                    }
                }, delay);
            }
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, id -1 or 0 gives 1 ms and id -16 gives 500 ms.
     */
    private void setPostDelay(final long id) {
        if (id != 0 && id != -1) {
            delay = 500;
        } else {
            delay = 1;
        }
    }

    public DrawerLayout getNavigationDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Uses the default token from AppUtils unless the user is logged in, in which case it sends
     * the login token instead and refreshes the push token. The progress bar is shown and the
     * error panel hidden before the request starts.
     */
    public void prepareCategories() {
        pbNavigation.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        String authorization = AppUtils.getToken();
        int isUserLogin = pref.isUserLogin();
        if (isUserLogin == Constants.USER_LOGGED_IN) {
            authorization = pref.getLoginToken();
            application.updateOneSignalToken();
        }
        if (AppUtils.isInternetAllowed(baseActivity)) {
            if (request != null)
                request.cancel();
            request = application.getClient().getRecipeCategories(language.getLanguage(), authorization, isUserLogin);
            request.enqueue(new Callback<ResRecipeCategories>() {
                @Override
                public void onResponse(Call<ResRecipeCategories> call, Response<ResRecipeCategories> response) {
                    pbNavigation.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                            // The server list replaces the field, and addStaticCategories then
                            // edits that same list in place.
                            categories = response.body().data;
                            if (categories != null && categories.size() > 0) {
                                addStaticCategories();
                                setAdapter();
                                baseActivity.openDrawer();
                                if (!AppUtils.isEmpty(response.body().alert)) {
                                    baseActivity.upDateAlertMessage(response.body().alert, R.color.alert_color);
                                }
                            } else {
                                // A success reply with no categories goes to the retry path, which
                                // tries the database.
                                showRetryDialog(response.body().message, response.body().message + request.request().toString());
                            }
                        } else {
                            String message = response.body().message;
                            // An expired token logs the user out on the device, shows the message
                            // for 5000 ms and opens the login screen.
                            if (message.equalsIgnoreCase(Constants.TOKEN_EXPIRED)) {
                                clearCredentials();
                                AppUtils.makeTextDuration(baseActivity, message, 5000);
                                baseActivity.changeToLoginScreen(-9, false, true);
                            } else {
                                showRetryDialog(message, response.body().message + " " + request.request().toString());
                            }
                        }
                    } else {
                        showRetryDialog(response.message(), response.message() + " " + request.request().toString());
                    }
                }

                @Override
                public void onFailure(Call<ResRecipeCategories> call, Throwable t) {
                    // A call replaced by a newer request leaves the progress bar to that request.
                    if (call == request)
                        pbNavigation.setVisibility(View.GONE);
                    if (!call.isCanceled()) {
                        // logMsg joins the exception with the request description so it can be
                        // logged by showRetryDialog.
                        showRetryDialog(AppUtils.getExceptionMessage(t), " " + t.toString() + " " + request.request());
                    }
                }
            });
        } else {
            // With no internet there is no request, and showRetryDialog falls back to the database
            // or shows the error panel.
            pbNavigation.setVisibility(View.GONE);
            showRetryDialog(application.getString(R.string.internet_not_working_text), "");
        }
    }

    /**
     * Relies on the last menu entry being the login or logout item, which addStaticCategories
     * always adds last, and swaps it for Login (-9).
     */
    private void clearCredentials() {
        baseActivity.clearCredentials();
        ivApp.setVisibility(View.VISIBLE);
        rlProfile.setVisibility(View.GONE);
        if (categories != null && categories.size() > 0) {
            categories.remove(categories.size() - 1);
            categories.add(categories.size(), new CategoriesRecipeModel(getString(R.string.login_text), -9));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only while the fragment is attached. It puts a highlighted first-page entry (-1) at the
     * front, removes the first server entry with id 11, and adds nine entries at the end, the last
     * being Login or Logout. For example, five server categories that include id 11 give 1 + 4 + 9
     * = 14 entries.
     */
    private void addStaticCategories() {
        if (isAdded()) {
            CategoriesRecipeModel categoriesRecipeModel = new CategoriesRecipeModel(application.getResources().getString(R.string.first_page_text), -1);
            categoriesRecipeModel.isHighlight = true;
            categories.add(0, categoriesRecipeModel);
            for (CategoriesRecipeModel item : categories) {
                if (item.id == 11) {
                    // Removing while iterating is followed at once by break, so the iterator is
                    // not advanced after the list changes.
                    categories.remove(item);
                    break;
                }
            }
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.favorites_text), -2, true));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.downloads_text), -16));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.community_text), -13, false, true));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.report_error_text), -8));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.settings_text), -20, true));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.app_feedback_text), -5, false));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.share_this_app), -19));
            categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.rate_sooperchef_app_text), -4));
            int isUserLogin = pref.isUserLogin();
            if (isUserLogin != Constants.USER_LOGGED_IN) {
                categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.login_text), -9));
            } else {
                categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.logout_text), -15));
            }
        }
    }

    /**
     * The error panel appears only when the database has no categories for the current language.
     * Either way, GetIp is started, and when it publishes, the text is URL-encoded with TAG in
     * front and sent by SubmitGoogleForm.
     */
    private void showRetryDialog(String msg, final String logMsg) {
        if (!getCategoriesDB(language)) {
            llError.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(msg);
        }
        GetIp getIp = new GetIp(new GeneralInterface.OnPublishResults() {
            @Override
            public void publishResults() {
                new SubmitGoogleForm().sendPost(URLEncoder.encode(TAG + logMsg));
            }

            @Override
            public void onFailure() {

            }
        });
        getIp.start();
    }

    private boolean getCategoriesDB(LanguageEnum language) {
        // Replaces the field with the cached list, and returns true only after a non-empty list
        // has been extended and bound to a new adapter.
        categories = application.getSooperChefDB().getCategories(language);
        if (categories != null && categories.size() > 0) {
            addStaticCategories();
            setAdapter();
            return true;
        }
        return false;
    }

    /**
     * When logged in, it fills the header with the name and with the email, replaced by the status
     * text when that is not empty. It shows the picture, or the first letter if there is no
     * picture or it fails to load, and swaps the last menu entry for Logout (-15). Otherwise it
     * hides the profile block and shows the app image.
     */
    public void setupUserProfile() {
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            final String userName = pref.getUserName();
            String userPic = pref.getUserPic();
            tvUserName.setText(userName);
            tvEmail.setText(pref.getEmail());
            if (!AppUtils.isEmpty(pref.getStatus()))
                tvEmail.setText(pref.getStatus());
            rlProfile.setVisibility(View.VISIBLE);
            rlProfile.setOnClickListener(this);
            ivApp.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(userPic)) {
                ivProfilePic.setVisibility(View.VISIBLE);
                AppUtils.loadImage(baseActivity, userPic, R.drawable.ic_sooper_chef, ivProfilePic, new GeneralInterface.OnCallback() {
                    @Override
                    public void onSuccess() {
                        tvProfile.setVisibility(View.GONE);
                        ivProfilePic.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String msg) {
                        showProfileChar(userName);
                    }

                });
            } else {
                showProfileChar(userName);
            }
            // Same last-entry rule as in clearCredentials, and here it turns the final item into
            // Logout.
            if (categories.size() > 0) {
                categories.remove(categories.size() - 1);
                categories.add(categories.size(), new CategoriesRecipeModel(application.getString(R.string.logout_text), -15));
                adapter.notifyDataSetChanged();
            }
        } else {
            rlProfile.setVisibility(View.GONE);
            ivApp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a non-empty name and a GradientDrawable as the TextView background. The circle shows
     * the name's first character in upper case and a fill colour worked out from the name.
     */
    private void showProfileChar(String strName) {
        strName = AppUtils.camelCase(strName);
        tvProfile.setVisibility(View.VISIBLE);
        ivProfilePic.setVisibility(View.GONE);
        tvProfile.setText(strName.toUpperCase().substring(0, 1));
        GradientDrawable bgProfile = (GradientDrawable) tvProfile.getBackground();
        bgProfile.setColor(AppUtils.generateRandomColor(strName));
    }

    /**
     * True once a list has been bound and has at least one entry.
     */
    public boolean isReady() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    /**
     * Returns the list object held right now, so later loads that replace the field are not
     * reflected in a reference taken earlier.
     */
    public ArrayList<CategoriesRecipeModel> getCategories() {
        return categories;
    }

    /**
     * Connectivity changes are ignored here, and loading is retried only from the refresh button
     * or a new prepareCategories call.
     */
    @Override
    public void onInternetConnectionChange(boolean isAvailable) {

    }
}

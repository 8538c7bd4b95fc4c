/*
 * Main screen activity. On creation it initializes Firebase, shows the progress bar, sets up the
 * toolbar and starts three requests: the suggestion list, the user id and the profile. Each
 * Retrofit call is queued asynchronously and acts only when the HTTP call succeeds, the body is
 * present, its isResponse flag is set, its status matches the success code ignoring case, and data
 * is non-null. Failures are only logged. On each resume it sets up the drawer and home tabs once,
 * refreshes the drawer's profile, and may reload recipes when at least 24 hours have passed. Back
 * always returns to the home tabs.
 */
package com.vb.mcpk.screens.mainscreen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.UserEmailModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.screens.mainscreen.fragments.HomeTabsFragment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.webservices.ServerConstants;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        init();
    }

    private void init() {
        pbBase.setVisibility(View.VISIBLE);
        setUpToolbar(false, true, false, true);
        getSuggestionList();
        // updateUserId and getProfileInfo split on the stored id. With id 0 only the id request is
        // sent, and it completes later. So the profile is fetched during this init only when an id
        // was already stored.
        updateUserId();
        getProfileInfo();
    }

    private void getProfileInfo() {
        // Runs only for a logged-in user with a known id. It returns silently when internet is not
        // allowed.
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN && pref.getUserID() != 0) {
            if (!AppUtils.isInternetAllowed(this)) return;
            int userLogin = pref.isUserLogin();
            String authToken = pref.getLoginToken();

            final UserInfoModel userInfoModel = new UserInfoModel();
            userInfoModel.userId = pref.getUserID();

            Call<ResUserLogIn> userProfileReq = application.getClient().getProfileInfo(authToken, userLogin
                    , userInfoModel);

            userProfileReq.enqueue(new Callback<ResUserLogIn>() {

                @Override
                public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                    ResUserLogIn userResponse = response.body();

                    if (response.isSuccessful() && userResponse != null && userResponse.isResponse
                            && userResponse.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE) && userResponse.data != null) {
                        updateUserProfile(userResponse.data);
                    }
                }

                @Override
                public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        }
    }

    private void updateUserProfile(UserInfoModel data) {
        // Hands the data to the base activity's updateProfile, then refreshes the drawer's profile
        // section if a drawer exists.
        updateProfile(data);
        if (drawer != null) {
            drawer.setupUserProfile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The drawer categories and the first home tab are set up only once. Later resumes only
        // refresh the profile and repeat the recipe check.
        if (!drawer.isReady()) {
            drawer.prepareCategories();
            changeFragment(HomeTabsFragment.getInstance(getString(R.string.first_page_text), 0), false, true);
        }

        drawer.setupUserProfile();

        if (AppUtils.isInternetAllowed(this)) {
            getLatestRecipes();
        }
    }

    private void getLatestRecipes() {
        long updateDiff;

        long lastUpdateTime = pref.getRecipeUpdateInterval();
        // Both values are in hours since the epoch, so the stored value must also be in hours.
        // Example: a stored 480000 and a current 480030 give a difference of 30, which passes the
        // 24-hour check below.
        long currentTime = TimeUnit.MILLISECONDS.toHours(Calendar.getInstance().getTimeInMillis());

        updateDiff = currentTime - lastUpdateTime;
        Log.i("update_time_difference", String.valueOf(updateDiff) + "h");

        if (updateDiff >= 24) {
            // Existing data is deleted before the reload. Then one request is issued per language,
            // skipping NONE.
            application.deleteDataFromDataBase();

            for (LanguageEnum language : LanguageEnum.values()) {
                if (language != LanguageEnum.NONE) {
                    application.getLatestRecipes(language);
                }
            }
        }
    }

    @Override
    public synchronized void onBackPressed() {
        // Back never leaves this activity. It always swaps in a fresh home tabs fragment for index
        // 0.
        changeFragment(HomeTabsFragment.getInstance(getString(R.string.first_page_text), 0), false, true);
    }

    /*get userId from server*/
    private void updateUserId() {
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN && pref.getUserID() == 0) {
            if (!AppUtils.isInternetAllowed(this)) return;
            String token = AppUtils.getToken();
            int userLogin = pref.isUserLogin();
            String authToken = userLogin == Constants.USER_LOGGED_IN ? pref.getLoginToken() : token;

            UserEmailModel userEmailModel = new UserEmailModel(pref.getEmail());
            Call<ResUserLogIn> userIdReq = application.getClient().getUserId(authToken, userLogin
                    , userEmailModel);
            userIdReq.enqueue(new Callback<ResUserLogIn>() {
                @Override
                public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                    ResUserLogIn userResponse = response.body();

                    if (response.isSuccessful() && userResponse != null && userResponse.isResponse
                            && userResponse.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE) && userResponse.data != null) {
                        // Only the id is saved here. No profile request follows until init runs
                        // again.
                        pref.setUserID(userResponse.data.userId);
                    }
                }

                @Override
                public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }
}

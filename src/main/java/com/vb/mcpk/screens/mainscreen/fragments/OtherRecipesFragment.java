/*
 * Shows the recipe categories for the current language in a three-column grid, loaded through a
 * Retrofit call, and opens a category's recipe list when one is tapped. onResume starts the load
 * only while nothing is shown, and it moves the drawer selection and the screen title to the
 * values passed in the arguments. A result either fills the grid, sends an expired session to
 * login, or reaches showRetryDialog. showRetryDialog tries the locally stored categories, shows a
 * retry dialog if there are none, and posts a log line. The field request holds the one active
 * call, so onStop and newer loads can cancel it.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.resservice.ResRecipeCategories;
import com.vb.mcpk.screens.mainscreen.adapters.OtherRecipesAdapter;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragment;
import com.vb.mcpk.serviestask.GetIp;
import com.vb.mcpk.serviestask.SubmitGoogleForm;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;
import com.vb.mcpk.webservices.ServerConstants;

import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherRecipesFragment extends BaseFragment {

    /**
     * setAdapter assigns these to the first categories by index, so entry i goes to category i.
     */
    final String[] images = {
            "https://www.recipe-images.example/wp-content/uploads/2018/06/mansaf-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/shashlik-with-gravy-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/white-karahi-recipe-624x351.png",
            "https://www.recipe-images.example/wp-content/uploads/2018/07/QEEMA-bhary-karely-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/kabab-with-creamy-coconut-curry-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/greek-pasta-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/fire-chicken-recipe-624x351.jpg",
            "https://www.recipe-images.example/wp-content/uploads/2018/06/doodh-dulari-recipe-624x351.jpg"
    };

    /**
     * onCreateView inflates this and runs init only once, then returns the same View each time
     * after that.
     */
    private View rootView;
    private ArrayList<CategoriesRecipeModel> categories = new ArrayList<>();
    private OtherRecipesAdapter adapter;
    /**
     * describeRequest reads this call, so every server path that logs a failure depends on it
     * being set.
     */
    private Call<ResRecipeCategories> request;
    private String title;
    /**
     * A value of -1 tells onResume to leave the drawer selection and the title as they are.
     */
    private int position;
    private ProgressBar pbCategory;

    public OtherRecipesFragment() {
    }

    /**
     * Title and position go into arguments under "title" and "position", the same keys getExtras
     * reads in onCreate.
     */
    public static BaseFragment getInstance(String title, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("position", position);
        OtherRecipesFragment mainFragment = new OtherRecipesFragment();
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
            init();
        }
        return rootView;
    }

    @Override
    public void onInternetConnectionChange(boolean connected) {

    }

    public void init() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_category);
        // prepareCategories makes pbCategory visible without checking it, so init must run before
        // the first onResume load.
        pbCategory = rootView.findViewById(R.id.pb_category);
    }

    @Override
    public void onStop() {
        // A cancelled call still reaches onFailure, but its isCanceled check stops a retry dialog
        // from showing after the fragment stops.
        if (request != null) {
            request.cancel();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is loaded only while it is empty, so coming back to a filled grid makes no
        // network call.
        if (adapter == null || adapter.getItemCount() == 0) {
            prepareCategories();
        }
        if (position > -1) {
            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
            if (!AppUtils.isEmpty(title))
                baseActivity.setTitle(title);
        }
    }


    public void prepareCategories() {

        // Guests send the token from AppUtils. A logged-in user sends the stored login token, and
        // userLogin is passed with it either way.
        String token = AppUtils.getToken();

        int userLogin = pref.isUserLogin();
        if (userLogin == Constants.USER_LOGGED_IN) { // Logged In
            token = pref.getLoginToken();
            application.updateOneSignalToken();
        }

        pbCategory.setVisibility(View.VISIBLE);
        if (AppUtils.isInternetAllowed(baseActivity)) {
            // Cancelling the older call keeps one request active, and that request is the one
            // whose callback hides the progress bar.
            if (request != null) {
                request.cancel();
            }
            request = application.getClient().getRecipeCategories(language.getLanguage(),
                    token, userLogin);
            request.enqueue(new Callback<ResRecipeCategories>() {
                @Override
                public void onResponse(Call<ResRecipeCategories> call, Response<ResRecipeCategories> response) {
                    pbCategory.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {

                        // Success needs isResponse to be true and a status equal to SUCCESS_CODE,
                        // ignoring case. A successful reply with null or empty data still goes to
                        // showRetryDialog.
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {

                            categories = response.body().data;

                            if (categories != null && categories.size() > 0) {
                                setAdapter();
                            } else {
                                showRetryDialog(response.body().message, response.body().message + describeRequest());
                            }

                        } else {
                            String message = response.body().message;

                            // An expired token clears the credentials and shows the message for
                            // 5000 ms. It then opens the login screen with -9 as its first
                            // argument.
                            if (message.equalsIgnoreCase(Constants.TOKEN_EXPIRED)) {
                                baseActivity.clearCredentials();
                                AppUtils.makeTextDuration(baseActivity, message, 5000);
                                baseActivity.changeToLoginScreen(-9, false, true);
                            } else {
                                showRetryDialog(message, response.body().message + " " + describeRequest());
                            }
                        }

                    } else {
                        // Both a non-2xx reply and an empty body end here, using the HTTP status
                        // text as the message.
                        showRetryDialog(response.message(), response.message() + " " + describeRequest());
                    }
                }

                @Override
                public void onFailure(Call<ResRecipeCategories> call, Throwable t) {
                    // Calls cancelled in onStop or by a newer request also end up here; no dialog
                    // is shown for them, and a replaced call leaves the progress bar to the newer one.
                    if (call == request)
                        pbCategory.setVisibility(View.GONE);
                    if (!call.isCanceled()) {
                        showRetryDialog(AppUtils.getExceptionMessage(t), " " + t.toString() + " " + describeRequest());
                    }
                }
            });
        } else {
            pbCategory.setVisibility(View.GONE);
            showRetryDialog(getString(R.string.internet_not_working_text), "");
        }
    }

    private String describeRequest() {
        // query(null) drops the whole query string. A request to a path ending in
        // /categories?lang=en is therefore logged with the method and the URL ending in
        // /categories.
        okhttp3.Request r = request.request();
        return r.method() + " " + r.url().newBuilder().query(null).build();
    }

    private void setAdapter() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_category);
        // Only as many categories as there are bundled images get one
        int noOfImages = Math.min(categories.size(), images.length);
        // With 12 categories, the first 8 get images[0] to images[7] and the last 4 keep their own
        // categoryImage. With 5 categories, only the first 5 images are used.
        for (int i = 0; i < noOfImages; i++) {
            categories.get(i).categoryImage = images[i];
        }

        // The adapter is stored here so onResume's emptiness check can see it. Click positions
        // index into the same categories list that backs this adapter.
        recyclerView.setAdapter(adapter = new OtherRecipesAdapter(baseActivity, categories, new OtherRecipesAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                changeScreen(position);
            }
        }));
        // The grid has three columns; it is set again each time setAdapter rebuilds the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 3));
    }

    private void changeScreen(int position) {

        // No fragment change is attempted once the activity is finishing or destroyed.
        if (baseActivity.isFinishing() || baseActivity.isDestroyed())
            return;

        // Each load or database fallback builds a new adapter through setAdapter, so the position
        // matches the current categories list.
        CategoriesRecipeModel categoriesRecipeModel = categories.get(position);
        String title = categoriesRecipeModel.name;
        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
            baseActivity.changeFragment(MainFragment.getInstance(title, categoriesRecipeModel.id, position), true, true);
        }
    }

    private void showRetryDialog(String message, final String logMessage) {

        // If the local store has categories, the grid shows them and no dialog appears. The log
        // post below is sent in both cases.
        if (!getCategoriesDB(language)) {
            showDialog(message, logMessage);
        }

        // Once GetIp publishes, the NavigationDrawerFragment tag plus logMessage is URL-encoded
        // and sent with sendPost. An IP failure sends nothing.
        GetIp ip = new GetIp(new GeneralInterface.OnPublishResults() {
            @Override
            public void publishResults() {

                SubmitGoogleForm googleForm = new SubmitGoogleForm();
                String info = URLEncoder.encode(NavigationDrawerFragment.TAG + logMessage);
                googleForm.sendPost(info);
            }

            @Override
            public void onFailure() {
            }
        });

        ip.start();
    }

    private boolean getCategoriesDB(LanguageEnum language) {
        // The local result replaces the categories field even when it is null or empty, and in
        // that case the method returns false.
        categories = application.getSooperChefDB().getCategories(language);
        if (categories != null && categories.size() > 0) {
            setAdapter();
            return true;
        } else {
            return false;
        }
    }

    private void showDialog(String title, String message) {
        // Retry runs prepareCategories again, which cancels any call still pending. Cancel does
        // nothing.
        GeneralDialog dialog = new GeneralDialog(baseActivity, title, message, new GeneralDialog.OnRetryListener() {
            @Override
            public void onRetryClick() {
                prepareCategories();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * When a bundle is present, a missing title becomes "" and a missing position becomes -1.
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            position = bundle.getInt("position", -1);
        }
    }
}

/*
 * Builds a home screen with three recipe feeds shown as two-column grids (type 1 latest, 2
 * popular, 3 trending), a horizontal category strip, and a search box with suggestions read from
 * the local database. Each feed is fetched from the server page by page. When a nonzero channel id
 * arrives in the arguments, the channel endpoint is used instead. The shared pageNumbers array
 * carries each feed's next page from the response parser to that feed's load-more button. A failed
 * or offline fetch falls back to locally stored recipes for a feed that is still empty, and sends
 * a log line once GetIp reports back. init runs only when the root view is first inflated; it
 * wires the views and starts the category load and all three feed loads, and visibility changes
 * switch video playback in the home container on or off.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.resservice.ResHomePosts;
import com.vb.mcpk.resservice.ResRecipeCategories;
import com.vb.mcpk.screens.downloadsscreen.DownloadedPostDetailActivity;
import com.vb.mcpk.screens.mainscreen.adapters.AutoCompleteHomeAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.HomePostAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.LatestAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.OurCategoryAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.PopularAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.TrendingAdapter;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.screens.search.SearchActivity;
import com.vb.mcpk.serviestask.GetIp;
import com.vb.mcpk.serviestask.SubmitGoogleForm;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The trailing space separates the class name from the message when getDataFromDB puts TAG in
     * front of the log text.
     */
    public static final String TAG = HomeFragment.class.getSimpleName() + " ";

    private View rootView;
    private LinearLayoutManager layoutManager;
    private HomePostAdapter adapter;
    private ArrayList<CategoryPostsModel> latestPost;
    private ArrayList<CategoryPostsModel> popularPost;
    private ArrayList<CategoryPostsModel> trendingPost;
    private LatestAdapter latestAdapter;

    private LinearLayout llSorting;
    private LinearLayout llError;
    private Container rvHome;
    private ProgressBar pbMain;
    private TextView tvLatest, tvTrending, tvPopular, tvErrorMsg;
    private AdView adView;
    private RecyclerView category_recycler;
    /** the next page of each feed, by feed type: 1 latest, 2 popular, 3 trending */
    private final String[] pageNumbers = new String[4];
    private boolean isLoading = false;
    private boolean canAutoPlay = true;
    /**
     * Login state is read once in onCreate. getDataFromServer uses this snapshot rather than
     * reading the preference again.
     */
    private int isUserLogin;
    private String loginToken;
    /**
     * A value of 0 selects the general feed endpoints. A nonzero value from the "id" argument
     * selects the channel endpoints and that channel's cached recipes. Each feed adapter also
     * receives channelId == 0 as a flag.
     */
    private int channelId = 0;
    /**
     * Holds the feed type last requested through updateListSort. Because it starts at 1, a request
     * for type 1 is ignored until another type has been requested, and init's call order depends
     * on this.
     */
    private int sortType = 1;

    private Button latest_more, popular_more, trending_more;
    private LinearLayout search_btn;

    private AutoCompleteTextView searchTextView;
    private String query;

    private RecyclerView latest_recycler;
    private RecyclerView popular_recycler;
    private RecyclerView trending_recycler;

    private PopularAdapter popularAdapter;
    private TrendingAdapter trendingAdapter;

    private LinearLayout latest_container;
    private LinearLayout popular_container;
    private LinearLayout trending_container;

    private SearchView searchView;


    private OurCategoryAdapter ourCategoryAdapter;
    private ArrayList<CategoriesRecipeModel> categories = new ArrayList<>();
    /**
     * In-flight call of the trending feed. latestRequest and popularRequest play the same role for
     * the other two feeds, so cancelling a call only stops an earlier page of the same feed.
     */
    private Call<ResHomePosts> request;
    private Call<ResHomePosts> latestRequest;
    private Call<ResHomePosts> popularRequest;
    private Call<ResRecipeCategories> categoryRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        canAutoPlay = pref.isAutoPlay();
        isUserLogin = pref.isUserLogin();
    }

    /**
     * Without arguments, or without an "id" key, channelId keeps its default of 0.
     */
    private void getExtras() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            channelId = mBundle.getInt("id", channelId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            init();
        }
        return rootView;
    }

    /**
     * Loads the page of the trending feed (type 3) held in pageNumbers[3], so the caller sets that
     * entry first. getDataFromServer puts "1" there, and processResponse stores the next page for
     * the load-more button. Parsed bodies go to processResponse; HTTP errors, failures and the
     * offline case go to getDataFromDB with the same type.
     */
    private void getPostsListForTrending(String language, String loginToken, int isLogeIn) {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            llError.setVisibility(View.GONE);
            // Page "1" means a fresh load, so posts already shown are removed before the first
            // page is appended. Any later page is appended after what is shown.
            if (!AppUtils.isEmpty(pageNumbers[3]) && pageNumbers[3].equalsIgnoreCase("1")) {
                if (trendingPost != null && trendingAdapter != null) {
                    trendingPost.clear();
                    trendingAdapter.notifyDataSetChanged();
                }
            }

            // Cancelling the previous trending call keeps an older page from arriving after a
            // newer request. The cancelled call's onFailure sees isCanceled and skips the
            // fallback.
            if (request != null) {
                request.cancel();
            }

            isLoading = true;
            // With no channel the general feeds endpoint is used; otherwise the channel endpoint
            // also receives channelId. The literal 3 is the feed type and matches the pageNumbers
            // index.
            if (channelId == 0)
                request = application.getClient().getRecipeFeeds(loginToken, isLogeIn, language, pref.getUserID(), 3, pageNumbers[3]);

            else
                request = application.getClient().getRecipeChannelFeeds(loginToken, isLogeIn, language,
                        pref.getUserID(), channelId, 3, pageNumbers[3]);

            request.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(Call<ResHomePosts> call, Response<ResHomePosts> response) {
                    // Any response, good or bad, reveals all three feed sections, not only the
                    // trending one.
                    latest_container.setVisibility(View.VISIBLE);
                    popular_container.setVisibility(View.VISIBLE);
                    trending_container.setVisibility(View.VISIBLE);
                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        processResponse(response.body(), 3);
                    } else {
                        // For a non-2xx status or an empty body, the status message becomes the
                        // visible error text. The log text adds the request's method and URL to
                        // it.
                        getDataFromDB(response.message(),
                                response.message() + request.request().method() + " " + request.request().url(), 3);
                    }
                }

                @Override
                public void onFailure(Call<ResHomePosts> call, Throwable t) {
                    isLoading = false;
                    pbMain.setVisibility(View.GONE);
                    t.printStackTrace();
                    // A cancelled call was replaced by a newer one, so no fallback or error is
                    // shown for it.
                    if (!call.isCanceled()) {
                        getDataFromDB(AppUtils.getExceptionMessage(t),
                                " " + t.getMessage() + " " + request.request().method() + " " + request.request().url(), 3);
                    }
                }
            });


        } else {
            // When offline, no request is made. The cached recipes are tried, with the connection
            // message as the error text and an empty log text.
            llSorting.setVisibility(View.GONE);
            pbMain.setVisibility(View.GONE);
            getDataFromDB(application.getString(R.string.internet_not_working_text), "", 3);
        }
    }

    /**
     * Follows the same flow as getPostsListForTrending, but for the latest feed: type 1,
     * pageNumbers[1] and latestRequest.
     */
    private void getPostsListForLatest(String language, String loginToken, int isLogeIn) {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            llError.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(pageNumbers[1]) && pageNumbers[1].equalsIgnoreCase("1")) {
                if (latestPost != null && latestAdapter != null) {
                    latestPost.clear();
                    latestAdapter.notifyDataSetChanged();
                }
            }

            if (latestRequest != null) {
                latestRequest.cancel();
            }

            isLoading = true;
            if (channelId == 0)
                latestRequest = application.getClient().getRecipeFeeds(loginToken, isLogeIn, language, pref.getUserID(), 1, pageNumbers[1]);

            else
                latestRequest = application.getClient().getRecipeChannelFeeds(loginToken, isLogeIn, language,
                        pref.getUserID(), channelId, 1, pageNumbers[1]);

            latestRequest.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(Call<ResHomePosts> call, Response<ResHomePosts> response) {

                    pbMain.setVisibility(View.GONE);
                    latest_container.setVisibility(View.VISIBLE);
                    popular_container.setVisibility(View.VISIBLE);
                    trending_container.setVisibility(View.VISIBLE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        processResponse(response.body(), 1);

                    } else {
                        getDataFromDB(response.message(),
                                response.message() + latestRequest.request().method() + " " + latestRequest.request().url(), 1);
                    }
                }

                @Override
                public void onFailure(Call<ResHomePosts> call, Throwable t) {
                    isLoading = false;
                    pbMain.setVisibility(View.GONE);
                    t.printStackTrace();
                    if (!call.isCanceled()) {
                        getDataFromDB(AppUtils.getExceptionMessage(t),
                                " " + t.getMessage() + " " + latestRequest.request().method() + " " + latestRequest.request().url(), 1);
                    }
                }
            });


        } else {
            llSorting.setVisibility(View.GONE);
            pbMain.setVisibility(View.GONE);
            getDataFromDB(application.getString(R.string.internet_not_working_text), "", 1);
        }
    }

    /**
     * Follows the same flow for the popular feed: type 2, pageNumbers[2] and popularRequest.
     */
    private void getPostsListForPopular(String language, String loginToken, int isLogeIn) {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            llError.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(pageNumbers[2]) && pageNumbers[2].equalsIgnoreCase("1")) {
                if (popularPost != null && popularAdapter != null) {
                    popularPost.clear();
                    popularAdapter.notifyDataSetChanged();
                }
            }

            if (popularRequest != null) {
                popularRequest.cancel();
            }

            isLoading = true;
            if (channelId == 0)
                popularRequest = application.getClient().getRecipeFeeds(loginToken, isLogeIn, language, pref.getUserID(), 2, pageNumbers[2]);

            else
                popularRequest = application.getClient().getRecipeChannelFeeds(loginToken, isLogeIn, language,
                        pref.getUserID(), channelId, 2, pageNumbers[2]);

            popularRequest.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(Call<ResHomePosts> call, Response<ResHomePosts> response) {
                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    latest_container.setVisibility(View.VISIBLE);
                    popular_container.setVisibility(View.VISIBLE);
                    trending_container.setVisibility(View.VISIBLE);
                    if (response.isSuccessful() && response.body() != null) {
                        processResponse(response.body(), 2);
                    } else {
                        getDataFromDB(response.message(),
                                response.message() + popularRequest.request().method() + " " + popularRequest.request().url(), 2);
                    }
                }

                @Override
                public void onFailure(Call<ResHomePosts> call, Throwable t) {
                    isLoading = false;
                    pbMain.setVisibility(View.GONE);
                    t.printStackTrace();
                    if (!call.isCanceled()) {
                        getDataFromDB(AppUtils.getExceptionMessage(t),
                                " " + t.getMessage() + " " + popularRequest.request().method() + " " + popularRequest.request().url(), 2);
                    }
                }
            });


        } else {
            llSorting.setVisibility(View.GONE);
            pbMain.setVisibility(View.GONE);
            getDataFromDB(application.getString(R.string.internet_not_working_text), "", 2);
        }
    }

    /**
     * A body is accepted only when isResponse is set and status matches the server success code.
     * Any other body, or a missing post list, goes to getDataFromDB with the server message as
     * both the error text and the log text. The next page is stored before the posts are appended,
     * and nothing is stored or shown once the fragment is no longer added.
     */
    private void processResponse(ResHomePosts response, int i) {
        if (response.isResponse && response.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
            ArrayList<CategoryPostsModel> posts = response.data.posts;
            if (posts != null) {
                if (isAdded()) {
                    String pageNumber = response.data.nextPageUrl;

                    // keep only the page number from the next page URL
                    if (!AppUtils.isEmpty(pageNumber)) {
                        // The next page is the text after the last "=": a value ending in page=3
                        // splits into pieces whose last is "3", which is stored. A value with no
                        // "=" splits into one piece, so the whole string is kept. A null or empty
                        // value is stored as it is, and the load-more buttons treat that as no
                        // further page.
                        String temPageNumber[] = pageNumber.split("=");
                        if (temPageNumber.length > 0) {
                            pageNumber = temPageNumber[temPageNumber.length - 1];
                        }
                    }
                    pageNumbers[i] = pageNumber;

                    // For a type other than 1, 2 or 3, a page number is stored but nothing is
                    // appended.
                    if (i == 1) {
                        setMainListAdapter(posts, 1);
                    } else if (i == 2) {
                        setMainListAdapter(posts, 2);
                    } else if (i == 3) {
                        setMainListAdapter(posts, 3);
                    }
                }
            } else {
                getDataFromDB(response.message, response.message, i);
            }
        } else {
            getDataFromDB(response.message, response.message, i);
        }
    }

    private void setUpAddBanner() {
        if (isAdded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.i("add_banner", "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i("add_banner", "onAdLoaded");
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Cached posts are loaded into the failed feed (type) only while it is still empty, so a
     * failed page load never replaces posts already shown. A cached load clears that feed's page
     * number and shows its section. An empty cache shows msg in the error panel. logmsg is sent
     * URL-encoded, with TAG in front, once GetIp reports back.
     */
    private void getDataFromDB(String msg, String logmsg, int type) {
        // Type 1 maps to latest, 2 to popular, and every other value to trending. Before init the
        // adapters are null, so neither the cache nor the log is used.
        RecyclerView.Adapter<?> feedAdapter = type == 1 ? latestAdapter : type == 2 ? popularAdapter : trendingAdapter;
        if (feedAdapter != null) {
            if (feedAdapter.getItemCount() <= 0) {
                getHomePostsFromDB(type, new GeneralInterface.OnCallback() {
                    @Override
                    public void onSuccess() {
                        pageNumbers[type] = null;
                        (type == 1 ? latest_container : type == 2 ? popular_container : trending_container).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String s) {
                        // The error panel and its text view are shared by all feeds, so this
                        // message replaces any message another feed set.
                        llError.setVisibility(View.VISIBLE);
                        tvErrorMsg.setText(msg);
                    }
                });
            }
            // The log line is sent whether or not the cache was read, including failures on a feed
            // that already shows posts.
            GetIp getIp = new GetIp(new GeneralInterface.OnPublishResults() {
                @Override
                public void publishResults() {
                    new SubmitGoogleForm().sendPost(URLEncoder.encode(TAG + logmsg));
                }

                @Override
                public void onFailure() {

                }
            });
            getIp.start();
        }
    }

    /**
     * Shows the progress bar, reads cached recipes on a thread-pool thread, and hands them to
     * setMainListAdapter in onPostExecute. The query depends only on channelId and language, so
     * all three feed types get the same cached posts. mCallback gets onSuccess after a non-empty
     * list is appended, and onError with an empty string otherwise.
     */
    private void getHomePostsFromDB(int type, GeneralInterface.OnCallback mCallback) {
        pbMain.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ArrayList<CategoryPostsModel>>() {
            @Override
            protected ArrayList<CategoryPostsModel> doInBackground(Void... voids) {
                ArrayList<CategoryPostsModel> postsList = new ArrayList<>();
                // If the fragment is no longer attached, the list stays empty, which ends in
                // onError.
                if (isAdded() && !isDetached()) {
                    postsList = application.getSooperChefDB().getHomeScreenRecipes(channelId, language);
                }
                // Sorts by postId, highest first. For ids 5 and 9, compare(5, 9) returns 9 - 5 =
                // 4, which is positive, so 9 comes before 5.
                Collections.sort(postsList, new Comparator<CategoryPostsModel>() {
                    @Override
                    public int compare(CategoryPostsModel o1, CategoryPostsModel o2) {
                        return (int) (o2.postId - o1.postId);
                    }
                });
                return postsList;
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryPostsModel> posts) {
                super.onPostExecute(posts);
                pbMain.setVisibility(View.GONE);


                // isAdded is checked again because the fragment may have been removed while the
                // query ran.
                if (posts.size() > 0 && isAdded()) {
                    setMainListAdapter(posts, type);
                    pbMain.setVisibility(View.GONE);
                    mCallback.onSuccess();
                } else {
                    mCallback.onError("");
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Appends a page of posts to the feed of the given type and tells its adapter which range was
     * inserted. An empty page ends paging for that feed, and shows the no-recipe message if the
     * feed has nothing to show. The error panel is shared, so posts arriving for any feed hide it.
     */
    private void setMainListAdapter(ArrayList<CategoryPostsModel> posts, int type) {

        pbMain.setVisibility(View.GONE);

        if (type == 1) {
            if (posts.size() != 0) {
                // The new rows start at the old size. With 10 posts shown and 8 arriving,
                // positions 10 to 17 are reported as inserted, so existing rows are not rebound.
                int sPosition = latestPost.size();
                latestPost.addAll(posts);
                latestAdapter.notifyItemRangeInserted(sPosition, posts.size());

                llError.setVisibility(View.GONE);
            } else {
                // An empty page ends this feed's paging. The empty-list message appears
                // only when this feed has nothing to show.
                pageNumbers[type] = null;
                if (latestAdapter.getItemCount() <= 0) {
                    tvErrorMsg.setText(application.getString(R.string.no_recipe_text));
                    llError.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 2) {
            if (posts.size() != 0) {
                int sPosition = popularPost.size();
                popularPost.addAll(posts);
                popularAdapter.notifyItemRangeInserted(sPosition, posts.size());

                llError.setVisibility(View.GONE);
            } else {
                pageNumbers[type] = null;
                if (popularAdapter.getItemCount() <= 0) {
                    tvErrorMsg.setText(application.getString(R.string.no_recipe_text));
                    llError.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 3) {
            if (posts.size() != 0) {
                int sPosition = trendingPost.size();
                trendingPost.addAll(posts);
                trendingAdapter.notifyItemRangeInserted(sPosition, posts.size());

                llError.setVisibility(View.GONE);
            } else {
                pageNumbers[type] = null;
                if (trendingAdapter.getItemCount() <= 0) {
                    tvErrorMsg.setText(application.getString(R.string.no_recipe_text));
                    llError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Finds the views, builds the three feed lists and adapters, sets up search and categories,
     * starts the three feed loads, and wires the load-more buttons.
     */
    private void init() {
        rvHome = rootView.findViewById(R.id.rv_home);
        search_btn = rootView.findViewById(R.id.search_btn);
        searchView = rootView.findViewById(R.id.banner_search);

        trending_recycler = rootView.findViewById(R.id.trending_recycler);
        latest_recycler = rootView.findViewById(R.id.latest_recycler);
        popular_recycler = rootView.findViewById(R.id.popular_recycler);

        // Each feed is shown as a grid with two columns.
        trending_recycler.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        latest_recycler.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        popular_recycler.setLayoutManager(new GridLayoutManager(baseActivity, 2));

        // The lists must exist before the adapters are built. The same list objects passed to the
        // adapters are the ones setMainListAdapter appends to before notifying each adapter.
        latestPost = new ArrayList<>();
        trendingPost = new ArrayList<>();
        popularPost = new ArrayList<>();

        trendingAdapter = new TrendingAdapter(baseActivity, trendingPost, channelId == 0);
        popularAdapter = new PopularAdapter(baseActivity, popularPost, channelId == 0);
        latestAdapter = new LatestAdapter(baseActivity, latestPost, channelId == 0);

        latest_recycler.setAdapter(latestAdapter);
        popular_recycler.setAdapter(popularAdapter);
        trending_recycler.setAdapter(trendingAdapter);

        pbMain = rootView.findViewById(R.id.pb_home);
        adView = rootView.findViewById(R.id.adView);
        tvLatest = rootView.findViewById(R.id.tv_latest);
        tvLatest.setOnClickListener(this);
        tvTrending = rootView.findViewById(R.id.tv_trending);
        tvTrending.setOnClickListener(this);
        tvPopular = rootView.findViewById(R.id.tv_popular);
        tvPopular.setOnClickListener(this);

        llSorting = rootView.findViewById(R.id.ll_sorting);
        llError = rootView.findViewById(R.id.ll_error);
        tvErrorMsg = rootView.findViewById(R.id.tv_error_msg);
        TextView tvRefresh = rootView.findViewById(R.id.tv_refresh);
        category_recycler = rootView.findViewById(R.id.category_recycler);
        tvRefresh.setOnClickListener(this);

        latest_more = rootView.findViewById(R.id.latest_load_more);
        trending_more = rootView.findViewById(R.id.trending_load_more);
        popular_more = rootView.findViewById(R.id.popular_load_more);

        latest_container = rootView.findViewById(R.id.latest_container);
        popular_container = rootView.findViewById(R.id.popular_container);
        trending_container = rootView.findViewById(R.id.trending_container);

        AppUtils.getToken();
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            pref.getLoginToken();
        }

        // prepareCategories makes the shared progress bar visible. The first of the category and
        // feed requests to finish hides it.
        prepareSearchView();
        prepareCategories();
        // The order matters because updateListSort acts only when the type differs from sortType,
        // which starts at 1. Trending (3) goes first: 3 differs from 1, so it loads and sortType
        // becomes 3. Then 1 differs from 3, so latest loads; then 2 differs from 1, so popular
        // loads. Starting with 1 would skip the latest feed.
        updateListSort(tvTrending, 3);
        updateListSort(tvTrending, 1);
        updateListSort(tvTrending, 2);
        clickListener();

    }

    /**
     * The token and login state are read once here and captured by the three listeners, so later
     * load-more requests reuse them. For a logged-in user, the stored login token replaces the
     * token from AppUtils.
     */
    private void clickListener() {
        loginToken = AppUtils.getToken();
        int userLogin = pref.isUserLogin();
        if (userLogin == Constants.USER_LOGGED_IN) {
            loginToken = pref.getLoginToken();
        }

        // Each load-more button asks for its own feed's next page, while that feed has one.
        latest_more.setOnClickListener(r -> {
            if (!AppUtils.isEmpty(pageNumbers[1])) getPostsListForLatest(language.getLanguage(), loginToken, userLogin);
        });

        popular_more.setOnClickListener(r -> {
            if (!AppUtils.isEmpty(pageNumbers[2])) getPostsListForPopular(language.getLanguage(), loginToken, userLogin);
        });

        trending_more.setOnClickListener(r -> {
            if (!AppUtils.isEmpty(pageNumbers[3])) getPostsListForTrending(language.getLanguage(), loginToken, userLogin);
        });
    }

    /**
     * Styles the search field and attaches local suggestions. A picked suggestion opens the post
     * detail screen; a submitted query or a tap on search_btn opens SearchActivity. Does nothing
     * if the layout has no banner_search view.
     */
    void prepareSearchView() {
        if (searchView != null) {

            searchTextView = searchView.findViewById(R.id.search_src_text);
            searchTextView.setHint("Search For Recipes");
            searchTextView.setTextColor(Color.BLACK);
            searchTextView.setMaxWidth(Integer.MAX_VALUE);
            searchTextView.setHintTextColor(Color.BLACK);
            // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX
            // and is not scaled a second time.
            searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.normal_text));
            searchTextView.setBackgroundColor(Color.WHITE);

            setSuggestionPostsList();
            // Suggestions appear from the first typed character.
            searchTextView.setThreshold(1);

            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            ImageView search_button = searchView.findViewById(R.id.search_button);
            search_button.setVisibility(View.GONE);
            // Both icons are hidden and their drawables cleared, leaving the text field and the
            // separate search_btn as the only search controls.
            closeButton.setVisibility(View.GONE);

            search_button.setImageDrawable(null);
            closeButton.setImageDrawable(null);

            searchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final CategoryPostsModel posts = ((AutoCompleteHomeAdapter) adapterView.getAdapter()).getItem(i);
                    // Focus is cleared at once, and the detail screen opens 250 ms later through
                    // the base class handler, without a shared view.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeToPostDetail(posts, null, false);
                        }
                    }, 250);
                    searchView.clearFocus();

                }
            });

            SearchManager searchManager =
                    (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);

            // Links the view to the host activity's searchable configuration, taken from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchActivity(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The latest text is kept for search_btn. Returning false lets the SearchView
                    // perform its default action for text changes.
                    query = newText;
                    return false;
                }
            });

            search_btn.setOnClickListener(r -> {

                // A null or empty query starts no search. After a search is launched, the field is
                // emptied.
                if (query != null && !query.isEmpty()) {
                    searchActivity(query);
                    searchView.clearFocus();
                    searchTextView.setText("");
                }
            });


            searchView.setOnClickListener(view -> {
                // Tapping the view expands it and moves focus into it.
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();
            });
        }
    }

    /**
     * Opens SearchActivity with the query under "title". NO_HISTORY keeps that activity out of the
     * back stack once the user leaves it. CLEAR_TOP finishes any activities above an existing
     * instance, and the slide animation replaces the default transition.
     */
    public void searchActivity(String name) {
        Intent mIntent = new Intent(requireActivity(), SearchActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", name);
        mIntent.putExtras(mBundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        requireActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }


    /**
     * Opens DownloadedPostDetailActivity when shouldShareViews is true and PostDetailActivity
     * otherwise, passing the post id, title and thumbnail URL. A non-null view becomes the shared
     * element named by transition_string. With null, the activity starts without a scene
     * transition, which is how the suggestion list calls it.
     */
    public void changeToPostDetail(CategoryPostsModel posts, View view, boolean shouldShareViews) {
        Intent mIntent;
        if (shouldShareViews) {
            mIntent = new Intent(requireActivity(), DownloadedPostDetailActivity.class);
        } else {
            mIntent = new Intent(requireActivity(), PostDetailActivity.class);
        }
        Bundle mBundle = new Bundle();
        mBundle.putLong("id", posts.postId);
        mBundle.putString("post_title", posts.postTitle);
        mBundle.putString("thumbnail_url", posts.thumbnailUrl);
        mIntent.putExtras(mBundle);
        if (view != null) {
            final String sharedImage = getString(R.string.transition_string);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), view, sharedImage);
            ActivityCompat.startActivity(requireActivity(), mIntent, options.toBundle());
        } else {
            startActivity(mIntent);
        }
    }

    /**
     * Builds the suggestion adapter once; on later calls the field already has an adapter and
     * nothing happens. The list is read from the database on the calling thread. Any exception is
     * printed and leaves the field without suggestions.
     */
    private void setSuggestionPostsList() {
        try {
            if (searchTextView != null && searchTextView.getAdapter() == null) {
                List<CategoryPostsModel> postsList = application.getSooperChefDB().getSuggestionFromDB();
                AutoCompleteHomeAdapter adapter = new AutoCompleteHomeAdapter(requireActivity(), postsList, new GeneralInterface.OnPublishResults() {
                    @Override
                    public void publishResults() {
                        if (searchTextView != null) {
                            searchTextView.requestLayout();
                            searchTextView.invalidate();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                searchTextView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the category strip using the app token, or the login token for a logged-in user, in
     * which case the push token is also refreshed. When offline it only hides the progress bar and
     * leaves the strip empty.
     */
    void prepareCategories() {
        pbMain.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        String token = AppUtils.getToken();
        int isLoggedIn = pref.isUserLogin();
        if (isLoggedIn == Constants.USER_LOGGED_IN) {
            token = pref.getLoginToken();
            application.updateOneSignalToken();
        }

        if (AppUtils.isInternetAllowed(baseActivity)) {

            // Any earlier category call is cancelled, so only the latest response fills the strip.
            if (categoryRequest != null) {
                categoryRequest.cancel();
            }


            categoryRequest = application.getClient().getRecipeCategories(language.getLanguage(), token, isLoggedIn);
            categoryRequest.enqueue(new Callback<ResRecipeCategories>() {
                @Override
                public void onResponse(Call<ResRecipeCategories> call, Response<ResRecipeCategories> response) {
                    pbMain.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                            categories = response.body().data;
                            // A null or empty category list leaves the strip unchanged and shows
                            // no alert.
                            if (categories != null && categories.size() > 0) {
                                ourCategoryAdapter = new OurCategoryAdapter(baseActivity, categories, new OurCategoryAdapter.OnCategoryClick() {
                                    @Override
                                    public void onCategoryClick(int position) {
                                        CategoriesRecipeModel categoriesRecipeModel = categories.get(position);
                                        // A tap opens MainFragment for that category's name, id
                                        // and list position through the activity's changeFragment.
                                        baseActivity.changeFragment(MainFragment.getInstance(categoriesRecipeModel.name, categoriesRecipeModel.id, position), true, true);
                                    }
                                });

                                // Categories scroll horizontally in a single row.
                                layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);

                                category_recycler.setAdapter(ourCategoryAdapter);
                                category_recycler.setLayoutManager(layoutManager);

                                // A server alert text is shown by the activity in alert_color, but
                                // only when categories were returned.
                                if (!AppUtils.isEmpty(response.body().alert)) {
                                    baseActivity.upDateAlertMessage(response.body().alert, R.color.alert_color);
                                }
                            }

                        } else {
                            String logMsg = response.body().message;
                            // Only an expired-token message triggers an action: it is shown for
                            // 5000 ms and the activity switches to the login screen. Other server
                            // messages, HTTP errors and network failures only hide the progress
                            // bar.
                            if (logMsg.equalsIgnoreCase(Constants.TOKEN_EXPIRED)) {
                                AppUtils.makeTextDuration(baseActivity, logMsg, 5000);
                                baseActivity.changeToLoginScreen(-9,
                                        false, true);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResRecipeCategories> call, Throwable t) {
                    pbMain.setVisibility(View.GONE);
                }
            });
        } else {
            pbMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateListPlayerStatus(isVisibleToUser);
    }

    /**
     * The change runs through rvHome.post, so it waits for the view's message queue. Enabling sets
     * the default player selector and re-applies the current scroll state to the container;
     * disabling sets the NONE selector.
     */
    private void updateListPlayerStatus(boolean enabled) {
        if (rvHome != null) {
            rvHome.post(new Runnable() {
                @Override
                public void run() {
                    if (enabled) {
                        rvHome.setPlayerSelector(PlayerSelector.DEFAULT);
                        rvHome.onScrollStateChanged(rvHome.getScrollState());
                    } else {
                        rvHome.setPlayerSelector(PlayerSelector.NONE);
                    }
                }
            });
        }
    }

    /**
     * Starts a fresh load of feed i by setting its page to "1", which also makes the loader clear
     * the feed's list. For values other than 1, 2 and 3, the entry is set but no request starts,
     * and i must lie in 0 to 3 to fit the array.
     */
    private void getDataFromServer(int i) {
        // "1" asks for the first page of feed i.
        pageNumbers[i] = "1";


        // For a logged-in user, the stored login token replaces the app token, based on the
        // isUserLogin snapshot taken in onCreate.
        String token = AppUtils.getToken();
        if (isUserLogin == Constants.USER_LOGGED_IN) {
            token = pref.getLoginToken();
        }

        if (i == 1) getPostsListForLatest(language.getLanguage(), token, isUserLogin);
        else if (i == 2) getPostsListForPopular(language.getLanguage(), token, isUserLogin);
        else if (i == 3) getPostsListForTrending(language.getLanguage(), token, isUserLogin);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops playback before the fragment pauses, and removes this screen as the activity's
        // action listener.
        setUserVisibleHint(false);
        baseActivity.setBaseActionListener(null);
        super.onPause();
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (isConnected) {
                llSorting.setVisibility(View.GONE);
            } else {
                llSorting.setVisibility(View.GONE);
            }
            updateListPlayerStatus(isConnected);
        }
    }

    @Override
    public void onClick(View v) {
        // The three feed labels switch feeds through updateListSort. Refresh reloads only the
        // latest feed from page 1 and leaves sortType unchanged.
        switch (v.getId()) {
            case R.id.tv_latest:
                updateListSort(tvLatest, 1);
                break;
            case R.id.tv_popular:
                updateListSort(tvPopular, 2);
                break;
            case R.id.tv_refresh:
                getDataFromServer(1);
                break;
            case R.id.tv_trending:
                updateListSort(tvTrending, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the chosen feed from page 1 only when it differs from the last one requested. With
     * sortType 2, tapping Popular again does nothing, while tapping Latest loads type 1 and makes
     * it current.
     */
    private void updateListSort(TextView mView, int sortId) {
        if (sortType != sortId) {
            sortType = sortId;
            getDataFromServer(sortType);
        }
    }
}

/*
 * Shows the post list for a single screen, and the categoryId from the arguments picks where the
 * rows come from: the local database, a paged category or search request, a one-shot
 * recommendation request, or the downloaded-files folder. Every network path writes into the
 * shared posts list and pageNumber, and toggles isLoading. The scroll listener uses that state to
 * ask for the next page. If a request fails, getDataFromDB tries cached rows, offers a retry
 * dialog and sends a log line. The lifecycle order is: onCreate reads the arguments, onCreateView
 * inflates and wires the view once, onResume loads data while the list is empty, and onStop
 * cancels pending work.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResHomePosts;
import com.vb.mcpk.screens.mainscreen.adapters.DownloadedFilesAdapter;
import com.vb.mcpk.screens.mainscreen.adapters.MainPostAdapter;
import com.vb.mcpk.serviestask.GetDownloadedFiles;
import com.vb.mcpk.serviestask.GetIp;
import com.vb.mcpk.serviestask.SubmitGoogleForm;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends BaseFragment {


    /**
     * Index of the drawer item this screen matches. The default -1 from getExtras means no drawer
     * item is selected in onResume.
     */
    private int position;
    private String title;
    private long categoryId;
    private ProgressBar pbMain;
    private RecyclerView rvMain;
    private AdView adView;
    /**
     * Starts as true, so the scroll listener cannot ask for a page before the first request
     * finishes. Each request sets it to true when it starts, and its response handlers set it back
     * to false.
     */
    private boolean isLoading = true;
    private TextView tvNoPost;
    /**
     * Holds the next page to request, taken from the server's next-page URL. When it is null or
     * empty the scroll listener stops paging, so handlers set it to null to mark the end of the
     * data.
     */
    private String pageNumber = null;
    /**
     * The same list instance is handed to MainPostAdapter. Rows are changed by editing this list
     * and then notifying the adapter, never by replacing the list.
     */
    private ArrayList<CategoryPostsModel> posts = new ArrayList<>();
    /**
     * Holds either MainPostAdapter over posts or, on the downloaded-files screen, a
     * DownloadedFilesAdapter. Item counts are read from whichever one is set.
     */
    private RecyclerView.Adapter adapter;
    private AlertDialog alert;
    private boolean showAdBanner = true;
    private View rootView;
    /**
     * The current background database read. getCategoryPosts and onStop cancel it before a new
     * read starts or when the fragment stops.
     */
    private AsyncTask<Void, Void, ArrayList<CategoryPostsModel>> getPostsDataTask;
    /**
     * The latest category or recommendation call. It is cancelled before a replacement is sent and
     * again in onStop.
     */
    private Call<ResHomePosts> request;
    /**
     * The trailing space separates the class name from the log text that getDataFromDB appends
     * after it.
     */
    public static final String TAG = MainFragment.class.getSimpleName() + " ";
    /**
     * Packs the screen title, the category id (stored under the key screen_id) and the drawer
     * position into the arguments Bundle. getExtras reads them back in onCreate.
     */
    public static BaseFragment getInstance(String title, long screenId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("screen_id", screenId);
        bundle.putInt("position", position);
        BaseFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * rootView is kept across view re-creation, so when the fragment comes back it reuses the same
     * view and init wires the widgets only once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            init();
        }
        return rootView;

    }

    /**
     * The arguments have to be read here, before onCreateView, because init and the ad setup read
     * showAdBanner and the other fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getExtras();

        if (!AppUtils.isEmpty(title)) {
            application.trackScreenView(title);
        }
    }

    /**
     * Missing keys fall back to the defaults: an empty title, a category of -1, a position of -1
     * and a visible ad banner.
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title", "");
            categoryId = bundle.getLong("screen_id", -1);
            position = bundle.getInt("position", -1);
            // getInstance never puts ad_banner_show, so fragments built through it always keep the
            // default of true.
            showAdBanner = bundle.getBoolean("ad_banner_show", true);
        }
    }


    /**
     * Runs the folder scan on the thread pool. Both callbacks hide the progress bar; success
     * builds the file adapter and failure shows the empty-list text.
     */
    private void getDownloadFiles() {
        GetDownloadedFiles getDownloadedFiles = new GetDownloadedFiles(baseActivity, new GeneralInterface.GetDownloadFilesFinish() {
            @Override
            public void onGetFilesFinish(ArrayList<FilesRecord> files) {

                pbMain.setVisibility(View.GONE);
                setFilesAdapter(files);

            }

            @Override
            public void onErrorGettingFiles() {
                pbMain.setVisibility(View.GONE);
                showNoPostText();
            }
        });
        getDownloadedFiles.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * On success, pageNumber is set to null because the database returns the full set, so the
     * scroll listener has nothing more to page.
     */
    private void getPostsDataFromDB() {

        getCategoryPosts(new GeneralInterface.OnCallback() {
            @Override
            public void onSuccess() {

                pageNumber = null;

            }

            @Override
            public void onError(String message) {
                pbMain.setVisibility(View.GONE);
                showNoPostText();

                // On the offline screen, an empty result also reveals the ll_download view.
                if (categoryId == Constants.OFFLINE_RECIPE_ID) {
                    rootView.findViewById(R.id.ll_download).setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * The screen title is sent as the search query, together with the current pageNumber. On the
     * first call, getData sets pageNumber to "1".
     */
    private void searchRecipe(final String loginToken, final String language, final int isLogin) {
        isLoading = true;
        if (AppUtils.isInternetAllowed(baseActivity)) {

            final Call<ResHomePosts> result = application.getClient().searchPost(language, title, loginToken, isLogin, pageNumber);
            result.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(@NonNull Call<ResHomePosts> call, @NonNull Response<ResHomePosts> response) {

                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {//show json data


                            ArrayList<CategoryPostsModel> posts = response.body().data.posts;

                            pageNumber = response.body().data.nextPageUrl;

                            // Keeps only the text after the last "=". For example, a next-page URL
                            // ending in "page=3" becomes "3". A URL with no "=" splits into one
                            // piece, so it is kept whole.
                            if (!AppUtils.isEmpty(pageNumber)) {
                                String[] pageNumbers = pageNumber.split("=");
                                if (pageNumbers.length > 0) {

                                    pageNumber = pageNumbers[pageNumbers.length - 1];

                                }
                            }


                            if (posts != null && posts.size() > 0) {
                                // The return value is the list size before the append, which is
                                // the index of the first new row. With 20 rows and 10 added, it
                                // returns 20, and the list scrolls to that first new row.
                                int position = notifyDataSetChanged(posts, false);
                                rvMain.smoothScrollToPosition(position);

                            } else {
                                if (adapter.getItemCount() <= 0) {
                                    showNoPostText();
                                } else {
                                    // An empty page after earlier pages means the results are used
                                    // up, so clearing pageNumber stops the scroll listener from
                                    // asking again.
                                    pageNumber = null;
                                }
                            }


                        } else {
                            showNoPostText();
                        }
                    } else {

                        // A non-2xx response falls back to getDataFromDB. The log text is the HTTP
                        // message followed by the method and URL of this call.
                        getDataFromDB(application.getString(R.string.unable_to_get_post_data_text), response.message() + describeRequest(result), language, loginToken, isLogin);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResHomePosts> call, @NonNull Throwable t) {
                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    t.printStackTrace();

                    // A cancelled call also lands in onFailure, so only real failures lead to the
                    // fallback and the log.
                    if (!result.isCanceled())
                        getDataFromDB(AppUtils.getExceptionMessage(t), " " + t.getMessage() + " " + describeRequest(result), language, loginToken, isLogin);

                }
            });
        } else {
            pbMain.setVisibility(View.GONE);

            getDataFromDB(application.getString(R.string.internet_not_working_text), "", language, loginToken, isLogin);


        }
    }

    /**
     * The isAdded and isDetached check skips view work once the fragment has left its activity.
     * Clearing posts and notifying the adapter removes any rows that are still shown, so only the
     * message is left.
     */
    private void showNoPostText() {
        if (isAdded() && !this.isDetached()) {
            tvNoPost.setVisibility(View.VISIBLE);
            tvNoPost.setText(application.getString(R.string.no_recipe_text));
            if (adapter != null) {
                posts.clear();
                adapter.notifyDataSetChanged();
            }


        }
    }


    /**
     * Swaps the post adapter out for a file adapter. The row callbacks look up the clicked entry
     * by position in the files list captured here.
     */
    private void setFilesAdapter(final ArrayList<FilesRecord> files) {
        if (isAdded() && !this.isDetached()) {
            adapter = new DownloadedFilesAdapter(baseActivity, files, new GeneralInterface.OnItemClickListener() {
                @Override
                public void onClick(int position, View view) {

                    AppUtils.viewImage(baseActivity, files.get(position).fileAddress);
                }

                @Override
                public void onLongClick(int position) {
                    // The file path is passed as the id, so the dialog's confirm step gives
                    // deleteDownloadedFile a path it can open.
                    showDeleteDialog(categoryId, files.get(position).fileAddress, files.get(position).fileName);
                }
            });

            rvMain.setAdapter(adapter);

            // Only the downloaded-files screen sets this background color.
            rootView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            if (adapter.getItemCount() == 0) {
                showNoPostText();
            }

        }
    }


    /**
     * Appends to the shared posts list, or replaces it when clearPreviousData is true, and then
     * redraws the whole adapter. It returns the size before the append, which is 0 after a clear.
     */
    private int notifyDataSetChanged(ArrayList<CategoryPostsModel> addedPosts, boolean clearPreviousData) {
        if (clearPreviousData) {
            posts.clear();
        }

        int previousSize = posts.size();
        posts.addAll(addedPosts);
        adapter.notifyDataSetChanged();
        return previousSize;
    }

    /**
     * Pages through one category. The page comes from pageNumber and the category from categoryId;
     * the call is stored in the request field so it can be cancelled later.
     */
    private void getPostList(final String loginToken, final String language, final int isLogin) {
        isLoading = true;
        if (AppUtils.isInternetAllowed(baseActivity)) {
            // A newer page or reload cancels the one still in flight, so two responses cannot both
            // append to posts.
            if (null != request) {
                request.cancel();
            }
            request = application.getClient().getPostsByCatId(categoryId, language, loginToken, isLogin, pageNumber);
            request.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(@NonNull Call<ResHomePosts> call, @NonNull Response<ResHomePosts> response) {

                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {//show json data


                            ArrayList<CategoryPostsModel> posts = response.body().data.posts;

                            pageNumber = response.body().data.nextPageUrl;


                            if (!AppUtils.isEmpty(pageNumber)) {
                                String[] pageNumbers = pageNumber.split("=");
                                if (pageNumbers.length > 0) {

                                    pageNumber = pageNumbers[pageNumbers.length - 1];

                                }
                            }

                            if (posts != null && posts.size() > 0) {

                                // The start index is taken before the append, so the scroll target
                                // is the first row of the new page.
                                int postStartIndex = MainFragment.this.posts.size();
                                notifyDataSetChanged(posts, false);
                                rvMain.smoothScrollToPosition(postStartIndex);

                            } else {
                                if (adapter.getItemCount() <= 0) {
                                    showNoPostText();

                                } else {
                                    pageNumber = null;
                                }
                            }


                        } else {

                            // A CODE_204 status with nothing shown yet means the category is
                            // empty. Any other non-success status, or one that arrives after rows
                            // are already shown, only ends paging.
                            if (response.body().status.equalsIgnoreCase(ServerConstants.CODE_204) && adapter.getItemCount() == 0) {
                                showNoPostText();

                            } else {
                                pageNumber = null;
                            }

                        }
                    } else {
                        // The fallback runs only when the response carries a message, which is
                        // used both as the dialog text and as the start of the log line.
                        if (response.message() != null) {
                            getDataFromDB(response.message(), response.message() + describeRequest(request), language, loginToken, isLogin);

                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResHomePosts> call, @NonNull Throwable t) {
                    // Log error here since request failed
                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    t.printStackTrace();
                    // A call cancelled by a newer one also ends here; its own call says so.
                    if (!call.isCanceled())

                        getDataFromDB(AppUtils.getExceptionMessage(t), " " + t.getMessage() + " " + describeRequest(request), language, loginToken, isLogin);

                }
            });
        } else {
            pbMain.setVisibility(View.GONE);

            getDataFromDB(application.getString(R.string.internet_not_working_text), "", language, loginToken, isLogin);


        }
    }

    /**
     * Returns the HTTP method and the request URL with its query string removed. For example, a
     * GET with query parameters is logged as "GET" followed by the bare path URL.
     */
    private static String describeRequest(Call<?> call) {
        Request req = call.request();
        return req.method() + " " + req.url().newBuilder().query(null).build();
    }

    /**
     * Shows the progress bar, then tries cached rows only when the list is empty and categoryId is
     * positive. The special screens all use negative ids, so they go straight to the retry dialog.
     * Whichever branch runs, a GetIp thread starts, and its publishResults callback sends the
     * URL-encoded TAG plus logs through SubmitGoogleForm.sendPost.
     */
    private void getDataFromDB(final String message, final String logs, final String language, final String loginToken, final int isLogin) {

        pbMain.setVisibility(View.VISIBLE);

        // If the database has rows they fill the list, and pageNumber is set to null so paging
        // does not mix cached and server rows. If the database is empty, the retry dialog opens
        // instead.
        if (adapter.getItemCount() <= 0 && categoryId > 0) {
            getCategoryPosts(new GeneralInterface.OnCallback() {
                @Override
                public void onSuccess() {

                    pageNumber = null;

                }

                @Override
                public void onError(String error) {
                    showRetryDialog(message, logs, loginToken, language, isLogin);
                }
            });
        } else {//show retry dialog

            showRetryDialog(message, logs, loginToken, language, isLogin);

        }

        // When the failure was a missing connection, logs is an empty string, so only TAG is sent.
        new GetIp(new GeneralInterface.OnPublishResults() {
            @Override
            public void publishResults() {
                new SubmitGoogleForm().sendPost(URLEncoder.encode(TAG + logs));
            }

            @Override
            public void onFailure() {

            }
        }).start();


    }

    /**
     * Runs one database read at a time. The read happens in doInBackground and the list is filled
     * in onPostExecute. Because the previous task is cancelled with cancel(true), AsyncTask skips
     * its onPostExecute, so a stale read cannot overwrite the list.
     */
    private void getCategoryPosts(final GeneralInterface.OnCallback onCallback) {

        if (getPostsDataTask != null) {
            getPostsDataTask.cancel(true);

        }
        getPostsDataTask = new AsyncTask<Void, Void, ArrayList<CategoryPostsModel>>() {
            @Override
            protected ArrayList<CategoryPostsModel> doInBackground(Void... voids) {
                ArrayList<CategoryPostsModel> posts = application.getSooperChefDB().getCategoryRecipies(categoryId, language, null);
                // Sorts by postId in descending order. For ids 5 and 9, compare returns 9 - 5 = 4,
                // so 9 is placed first.
                Collections.sort(posts, new Comparator<CategoryPostsModel>() {
                    @Override
                    public int compare(CategoryPostsModel categoryPostsModel, CategoryPostsModel t1) {
                        return (int) (t1.postId - categoryPostsModel.postId);
                    }
                });
                return posts;
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryPostsModel> posts) {
                super.onPostExecute(posts);
                // When onCallback is null the rows are not loaded, but the progress bar is still
                // hidden.
                if (onCallback != null) {

                    if (posts != null && posts.size() > 0) {
                        notifyDataSetChanged(posts, true);


                        onCallback.onSuccess();

                    } else {
                        onCallback.onError("");
                    }
                }

                pbMain.setVisibility(View.GONE);

            }
        };
        getPostsDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The progress bar is hidden before the dialog opens. Retrying repeats the search request for
     * the -6 screen and the category request for every other screen, and shows the progress bar
     * again first.
     */
    private void showRetryDialog(String message, String logMessage, final String loginToken, final String language, final int isUserLogin) {

        pbMain.setVisibility(View.GONE);

        GeneralDialog generalDialog = new GeneralDialog(baseActivity, message, logMessage, new GeneralDialog.OnRetryListener() {
            @Override
            public void onRetryClick() {
                pbMain.setVisibility(View.VISIBLE);

                // search screen
                if (categoryId == -6L) {

                    searchRecipe(loginToken, language, isUserLogin);
                } else {
                    getPostList(loginToken, language, isUserLogin);
                }

            }

            @Override
            public void onCancelClick() {

            }
        });

    }


    /**
     * Stopping cancels the network call and the database task. Any deletes still queued on the
     * handler are dropped as well.
     */
    @Override
    public void onStop() {
        if (request != null) {
            request.cancel();
        }
        if (getPostsDataTask != null) {
            getPostsDataTask.cancel(true);
        }
        // Passing null removes every pending runnable and message on this handler, including the
        // delete runnables posted by deleteDownloadedFile and deleteFavoritePost.
        handler.removeCallbacksAndMessages(null);

        super.onStop();

    }

    /**
     * Installs the real post adapter and the paging scroll listener. A click opens the post
     * detail, offline if this is the offline screen. A long press opens the delete dialog with the
     * post id as text.
     */
    private void setAdapter() {

        adapter = new MainPostAdapter(baseActivity, posts, new GeneralInterface.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {

                boolean isOfflineMode = categoryId == Constants.OFFLINE_RECIPE_ID;
                baseActivity.changeToPostDetail(posts.get(position), view, isOfflineMode);

            }

            @Override
            public void onLongClick(int position) {
                showDeleteDialog(categoryId, String.valueOf(posts.get(position).postId), posts.get(position).postTitle);

            }
        });


        rvMain.setAdapter(adapter);
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getData always sets a GridLayoutManager or a LinearLayoutManager, and a
                // GridLayoutManager is a LinearLayoutManager, so this cast holds for both layouts.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvMain.getLayoutManager();
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    if (!isLoading && !AppUtils.isEmpty(pageNumber)) {
                        //pagination
                        if (AppUtils.isInternetAllowed(baseActivity)) {

                            // Paging starts when the last child reaches the end of the data. For
                            // example, 6 visible children with the first at position 14 gives 6 +
                            // 14 = 20, which is at least the total of 20, so the next page loads.
                            // Only downward scrolls (dy > 0) are checked.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                //End of list
                                pbMain.setVisibility(View.VISIBLE);
                                String token = AppUtils.getToken();

                                // The generic token from AppUtils is replaced by the user's login
                                // token only when the stored login state equals USER_LOGGED_IN.
                                int isLogin = pref.isUserLogin();

                                if (isLogin == Constants.USER_LOGGED_IN) {
                                    token = pref.getLoginToken();


                                }
                                if (categoryId == -6L) {

                                    searchRecipe(token, language.getLanguage(), isLogin);
                                } else {
                                    getPostList(token, language.getLanguage(), isLogin);
                                }

                            }

                        }
                    }
                }
            }
        });
    }


    /**
     * Builds a dialog that cannot be cancelled. Its message depends on the screen: favorites (-2),
     * offline posts, or downloaded files.
     */
    private void showDeleteDialog(final long screenId, final String id, String postTitle) {

        // The button listeners read the alert field when they are clicked, by which time it holds
        // the dialog created further down.
        alert = null;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity);

        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = baseActivity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);

        dialogBuilder.setView(dialogView);

        TextView tv_post_title = dialogView.findViewById(R.id.tv_post_title);

        TextView tvMessage = dialogView.findViewById(R.id.tv_alert_message);

        String message = "";


        if (screenId == -2L) {
            message = application.getString(R.string.delete_from_favorite_text);
        } else if (screenId == Constants.OFFLINE_RECIPE_ID) {
            message = application.getString(R.string.delete_from_download_text);
        } else if (screenId == Constants.DOWNLOADED_FILES_ID) {

            message = application.getString(R.string.delete_from_downloads_text);

        } else {
            // Any other screen returns before anything is shown, so a long press there does
            // nothing.
            return;
        }


        tv_post_title.setText(postTitle);
        tvMessage.setText(message);

        Button btn_yes = dialogView.findViewById(R.id.btn_yes);
        btn_yes.setText(application.getString(R.string.yes_text));
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (screenId == -2L) {

                    deleteFavoritePost(id);

                } else if (screenId == Constants.OFFLINE_RECIPE_ID) {

                    deleteOfflinePost(id);

                } else {
                    //delete local downloads file


                    deleteDownloadedFile(id);


                }


                // Whichever delete runs, the dialog is dismissed; the delete method reloads the
                // list itself.
                alert.dismiss();
            }
        });

        Button btn_no = dialogView.findViewById(R.id.btn_no);
        btn_no.setText(application.getString(R.string.no_text));
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert = dialogBuilder.create();


        alert.show();


    }

    /**
     * Runs the delete through the handler. If the file is removed, the folder is scanned again to
     * rebuild the list; if not, a toast shows the error.
     */
    private void deleteDownloadedFile(final String filePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);

                if (file.delete()) {
                    pbMain.setVisibility(View.VISIBLE);

                    getDownloadFiles();

                } else {


                    AppUtils.makeText(baseActivity, Constants.UNABLE_TO_DELETE_FILE);
                }
            }
        });
    }

    /**
     * The rows are cleared before the reload, so the deleted post disappears at once. The list
     * then refills from the database.
     */
    private void deleteOfflinePost(String categoryID) {
        if (application.getSooperChefDB().deleteOfflinePost(categoryID, language)) {

            pbMain.setVisibility(View.VISIBLE);
            posts.clear();
            adapter.notifyDataSetChanged();
            getPostsDataFromDB();

        }

    }

    /**
     * Runs through the handler. The list is reloaded only when the database reports that the
     * favorite was removed.
     */
    private void deleteFavoritePost(final String postID) {

        handler.post(new Runnable() {
            @Override
            public void run() {


                if (application.getSooperChefDB().deleteFavoritePost(postID)) {

                    pbMain.setVisibility(View.VISIBLE);
                    getPostsDataFromDB();

                }

            }
        });

    }


    /**
     * Must run once rootView is inflated: it finds the views, sets up the banner, and then
     * installs the adapter and the scroll listener.
     */
    private void init() {
        rvMain = rootView.findViewById(R.id.rv_main);

        // A placeholder adapter with no click listener is attached here; setAdapter replaces it a
        // few steps later in init.
        rvMain.setAdapter(new MainPostAdapter(baseActivity, posts, null));
        pbMain = rootView.findViewById(R.id.pb_main);
        tvNoPost = rootView.findViewById(R.id.tv_no_post);

        adView = rootView.findViewById(R.id.adView);

        setUpAddBanner();
        setAdapter();

    }

    /**
     * When the connection comes back, data is loaded only if nothing is shown, so rows already on
     * screen are not reloaded.
     */
    @Override
    public void onInternetConnectionChange(boolean isInternetWorking) {
        if (isInternetWorking) {
            if (adapter == null || adapter.getItemCount() == 0) {
                getData();
            }

        }
    }

    /**
     * The banner view becomes visible only after an ad has loaded. A failed load is only logged,
     * so the banner stays hidden.
     */
    private void setUpAddBanner() {
        if (isAdded()) {
            if (showAdBanner) {
                AdRequest adRequest = new AdRequest
                        .Builder()
                        .build();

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

    }

    /**
     * The list loads only while it is empty, so returning to the screen keeps the rows and the
     * scroll position it had.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter == null || adapter.getItemCount() == 0) {
            getData();
        }

        // Selects this screen's drawer item; the false argument is passed through to the drawer
        // controller.
        if (position > -1) {

            baseActivity.getDrawerController().onNavigationItemSelection(position, false);
        }
        if (!AppUtils.isEmpty(title)) {
            baseActivity.setTitle(title);
        }

    }

    /**
     * Picks the data source from categoryId. Offline and favorite posts come from the database, -6
     * runs a search, the downloaded-files id scans files, -18 asks for recommendations, and every
     * other id is paged as a server category.
     */
    private void getData() {

        // A two-column grid is the default. Only the downloaded-files branch replaces it with a
        // single-column list.
        rvMain.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        pbMain.setVisibility(View.VISIBLE);

        String token = AppUtils.getToken();

        int isLogin = pref.isUserLogin();

        if (isLogin == Constants.USER_LOGGED_IN) {
            token = pref.getLoginToken();


        }
        // offline and favorite posts come from the local database
        if (categoryId == Constants.OFFLINE_RECIPE_ID || categoryId == -2L) {
            getPostsDataFromDB();
        } else if (categoryId == -6L) {
            // Paged sources start at page "1". Later pages come from the next-page URL in each
            // response.
            pageNumber = "1";
            searchRecipe(token, language.getLanguage(), isLogin);
        } else if (categoryId == Constants.DOWNLOADED_FILES_ID) {
            getDownloadFiles();
            rvMain.setLayoutManager(new LinearLayoutManager(baseActivity));

        } else if (categoryId == -18L) {
            getRecommendedRecipes(token, language.getLanguage(), isLogin);
        } else {
            pageNumber = "1";
            getPostList(token, language.getLanguage(), isLogin);
        }

    }

    /**
     * Sends one request with the stored user id and no page, so pageNumber is set to null and the
     * scroll listener never asks for more.
     */
    private void getRecommendedRecipes(final String loginToken, final String language, final int isLogin) {
        // Clearing pageNumber first means the scroll listener cannot page this screen, even after
        // isLoading is reset.
        pageNumber = null;
        isLoading = true;
        if (AppUtils.isInternetAllowed(baseActivity)) {
            if (null != request) {
                request.cancel();

            }
            pbMain.setVisibility(View.VISIBLE);

            UserInfoModel userInfoModel = new UserInfoModel();
            userInfoModel.userId = pref.getUserID();
            request = application.getClient().getRecommendedRecipes(language, loginToken, isLogin, userInfoModel);
            request.enqueue(new Callback<ResHomePosts>() {
                @Override
                public void onResponse(@NonNull Call<ResHomePosts> call, @NonNull Response<ResHomePosts> response) {

                    pbMain.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {//show json data

                            ArrayList<CategoryPostsModel> posts = response.body().data.posts;
                            if (posts != null && posts.size() > 0) {

                                int postStartIndex = MainFragment.this.posts.size();
                                notifyDataSetChanged(posts, false);
                                rvMain.smoothScrollToPosition(postStartIndex);

                            } else {
                                if (adapter.getItemCount() <= 0) {
                                    showNoPostText();

                                } else {
                                    pageNumber = null;
                                }
                            }


                        } else {

                            if (response.body().status.equalsIgnoreCase(ServerConstants.CODE_204) && adapter.getItemCount() == 0) {
                                showNoPostText();

                            } else {
                                pageNumber = null;
                            }

                        }
                    } else {
                        if (response.message() != null) {
                            getDataFromDB(response.message(), response.message() + describeRequest(request), language, loginToken, isLogin);

                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResHomePosts> call, @NonNull Throwable t) {
                    // Log error here since request failed
                    pbMain.setVisibility(View.GONE);
                    t.printStackTrace();
                    if (!call.isCanceled())

                        getDataFromDB(AppUtils.getExceptionMessage(t), " " + t.getMessage() + " " + describeRequest(request), language, loginToken, isLogin);

                }
            });
        } else {
            pbMain.setVisibility(View.GONE);
            getDataFromDB(application.getString(R.string.internet_not_working_text), "", language, loginToken, isLogin);

        }
    }

}

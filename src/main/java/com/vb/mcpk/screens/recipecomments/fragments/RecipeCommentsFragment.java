/*
 * Shows the paged comments of one recipe post and lets a logged-in user add a comment. onCreate
 * reads the post from the "post" argument, and onCreateView builds the views once, closing the
 * activity if there is no post. onResume shows the comment bar only to logged-in users and fetches
 * the first page while the list is empty. Scrolling to the end fetches the next page, and onPause
 * cancels any pending fetch. Fetched pages are appended to the list shared with the adapter, and a
 * posted comment is put at the top with the current user's stored details.
 */
package com.vb.mcpk.screens.recipecomments.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.RecipeCommentModel;
import com.vb.mcpk.datamodels.RecipeInfoModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResNewCommentRecipeFeed;
import com.vb.mcpk.resservice.ResRecipeComments;
import com.vb.mcpk.screens.recipecomments.adapters.RecipeCommentsAdapter;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.webservices.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCommentsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private CategoryPostsModel postItem;
    /**
     * The adapter holds this same list object. To change the rows, edit this list and then call
     * notifyDataSetChanged.
     */
    private List<RecipeCommentModel> postCommentsList = new ArrayList<>();
    private RecipeCommentsAdapter adapter;
    /**
     * True while a fetch is in flight, so the scroll listener does not start another one.
     */
    private boolean isLoading = false;
    /**
     * Page to request next. "1" makes the response replace the list, and an empty value stops
     * paging from the scroll listener.
     */
    private String pageNumber = "1";
    /**
     * The latest comment fetch, kept so that onPause or a newer fetch can cancel it.
     */
    private Call<ResRecipeComments> request;
    private TextView tvNoComments;
    private RelativeLayout rlComment;
    private EditText etComment;
    private ImageView ivSend;
    private ProgressBar pbSend, pbComments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The layout is built only when no view is cached. Later calls return rootView as it
            // is, so init and its listeners are not set up twice.
            rootView = inflater.inflate(R.layout.fragment_post_comments, container, false);
            // Without a post there is nothing to load, so the screen shows a message and closes.
            if (postItem == null) {
                AppUtils.makeText(baseActivity, application.getString(R.string.unable_to_load_screen_text));
                baseActivity.finish();
            } else
                init();

        }
        return rootView;
    }

    private void getExtras() {
        Bundle bundles = getArguments();
        if (bundles != null) {
            // Expects a parcelable CategoryPostsModel under "post". If the arguments are missing,
            // postItem stays null and onCreateView closes the screen.
            postItem = bundles.getParcelable("post");
        }
    }

    private void init() {
        try {
            baseActivity.setTitle(postItem.postTitle);
            final RecyclerView rvPostComments = rootView.findViewById(R.id.rv_post_comments);
            LinearLayoutManager commentLayout = new LinearLayoutManager(baseActivity);
            rvPostComments.setLayoutManager(commentLayout);
            // The adapter gets the same list object, so the later addAll and add calls reach it
            // through notifyDataSetChanged.
            adapter = new RecipeCommentsAdapter(baseActivity, postCommentsList);
            rvPostComments.setAdapter(adapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(baseActivity, commentLayout.getOrientation());
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
            rvPostComments.addItemDecoration(dividerItemDecoration);

            // Load the next page when scrolled to the end of the list
            rvPostComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) rvPostComments.getLayoutManager();
                    // Only downward scrolls can reach the end of the list.
                    if (dy > 0) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        if (!isLoading && !AppUtils.isEmpty(pageNumber)) {
                            // Fetches when the last visible row reaches the end. For example, 5
                            // visible rows with the first at position 15 and 20 in total gives 20
                            // >= 20. The check is skipped while a fetch is running or when no next
                            // page is known.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                getRecipeComments();
                            }
                        }
                    }
                }
            });
            tvNoComments = rootView.findViewById(R.id.tv_no_comments);
            rlComment = rootView.findViewById(R.id.rl_comment);
            etComment = rootView.findViewById(R.id.et_comment);
            ivSend = rootView.findViewById(R.id.iv_send);
            ivSend.setOnClickListener(this);
            pbSend = rootView.findViewById(R.id.pb_send);
            pbComments = rootView.findViewById(R.id.pb_comments);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so logging in elsewhere and coming back shows the comment
        // bar. Otherwise the user gets a login snackbar that stays until dismissed.
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            rlComment.setVisibility(View.VISIBLE);
        } else {
            rlComment.setVisibility(View.GONE);
            baseActivity.showLoginSnackbar(application.getString(R.string.need_login_make_comment_text), Snackbar.LENGTH_INDEFINITE, null);
        }
        // A fetch runs only when nothing is shown, so coming back to the screen keeps the pages
        // already loaded.
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                getRecipeComments();
            }
        } else
            getRecipeComments();
    }

    @Override
    public void onPause() {
        // Cancelling stops the response from updating the views after pause. The failure callback
        // sees that the call was cancelled and shows no error.
        if (request != null)
            request.cancel();
        super.onPause();
    }

    @Override
    public void onInternetConnectionChange(boolean isConnectedToInternet) {

    }

    private void getRecipeComments() {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            // Only one fetch runs at a time: a new fetch cancels the old one.
            if (request != null)
                request.cancel();
            isLoading = true;
            // Starts from AppUtils' token and switches to the stored login token when the user is
            // logged in. The login state is also sent as its own parameter.
            String token = AppUtils.getToken();
            int isLogin = pref.isUserLogin();
            if (isLogin == Constants.USER_LOGGED_IN)
                token = pref.getLoginToken();
            // The empty label is hidden and the spinner shown while the request is out; both are
            // reset in the callbacks.
            tvNoComments.setVisibility(View.GONE);
            pbComments.setVisibility(View.VISIBLE);
            RecipeInfoModel reqParam = new RecipeInfoModel();
            reqParam.feedId = postItem.postId;
            reqParam.userId = pref.getUserID();
            request = application.getClient().getRecipeComments(pageNumber, token, isLogin, reqParam);
            request.enqueue(new Callback<ResRecipeComments>() {
                @Override
                public void onResponse(Call<ResRecipeComments> call, Response<ResRecipeComments> response) {
                    pbComments.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                            if (response.body().data.comments != null) {
                                // If the fragment is no longer added, the response is dropped
                                // without touching the list.
                                if (isAdded()) {
                                    // Page "1" replaces the list instead of appending to it, so
                                    // fetching the first page again does not duplicate rows.
                                    if (!AppUtils.isEmpty(pageNumber) && pageNumber.equalsIgnoreCase("1"))
                                        postCommentsList.clear();
                                    // The server sends a next-page URL, and only the text after
                                    // its last "=" is kept. For example, "…?page=3" becomes "3". A
                                    // URL with no "=" is kept whole, and a null or empty value
                                    // ends paging.
                                    pageNumber = response.body().data.nextPageUrl;
                                    // Keep only the page number from the next page URL
                                    if (!AppUtils.isEmpty(pageNumber)) {
                                        String[] pageParts = pageNumber.split("=");
                                        if (pageParts.length > 0)
                                            pageNumber = pageParts[pageParts.length - 1];
                                    }
                                    setCommentAdapter(response.body().data.comments);
                                }
                            } else {
                                // A successful status without a comment list is reported like a
                                // failure, which also shows the empty label.
                                showError(response.body().message);
                            }
                        } else {
                            showError(response.body().message);
                        }
                    } else {
                        showError(response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResRecipeComments> call, Throwable t) {
                    // Clearing isLoading lets a later scroll try again.
                    isLoading = false;
                    pbComments.setVisibility(View.GONE);
                    t.printStackTrace();
                    // Calls cancelled by onPause or by a newer fetch end without a message.
                    if (!call.isCanceled())
                        showError(t.getMessage());
                }
            });
        } else {
            showError(application.getString(R.string.internet_not_working_text));
        }
    }

    private void setCommentAdapter(ArrayList<RecipeCommentModel> comments) {
        postCommentsList.addAll(comments);
        notifyDataSetChanged();
    }

    private void showError(String message) {
        AppUtils.makeText(baseActivity, message);
        // The no-comments label is shown on every error, even if rows from earlier pages are
        // already on screen.
        tvNoComments.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_send) {
            makeComment();
        }
    }

    private void makeComment() {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            String text = etComment.getText().toString().trim();
            // Text is trimmed first, so blank or whitespace-only input sends nothing and shows
            // nothing.
            if (!AppUtils.isEmpty(text)) {
                // The spinner replaces the send button until the call returns, so the user cannot
                // tap send again meanwhile.
                pbSend.setVisibility(View.VISIBLE);
                ivSend.setVisibility(View.GONE);
                String token = pref.getLoginToken();
                RecipeCommentModel modelComment = new RecipeCommentModel();
                modelComment.feedId = postItem.postId;
                modelComment.userId = pref.getUserID();
                modelComment.comment = text;
                // Always sent as logged in with the stored login token, because the comment bar is
                // only visible to logged-in users.
                Call<ResNewCommentRecipeFeed> makeComment = application.getClient().addCommentRecipeFeed(token, Constants.USER_LOGGED_IN, modelComment);
                makeComment.enqueue(new Callback<ResNewCommentRecipeFeed>() {
                    @Override
                    public void onResponse(Call<ResNewCommentRecipeFeed> call, Response<ResNewCommentRecipeFeed> response) {
                        pbSend.setVisibility(View.GONE);
                        ivSend.setVisibility(View.VISIBLE);
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                if (response.body().data != null) {
                                    // If the server rejects the comment or returns no data, the
                                    // button comes back with no message and the typed text stays.
                                    addCommentItem(response.body().data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResNewCommentRecipeFeed> call, Throwable e) {
                        e.printStackTrace();
                        pbSend.setVisibility(View.GONE);
                        ivSend.setVisibility(View.VISIBLE);
                        AppUtils.makeText(baseActivity, e.getMessage());
                    }
                });
            }
        } else {
            AppUtils.makeText(baseActivity, application.getString(R.string.internet_not_working_text));
        }
    }

    private void addCommentItem(RecipeCommentModel newComment) {
        if (postCommentsList == null) {
            postCommentsList = new ArrayList<>();
            tvNoComments.setVisibility(View.GONE);
        }
        // The comment returned by the server gets the current user's stored id, name, picture and
        // email, so its row can show a name and avatar.
        UserInfoModel user = new UserInfoModel();
        user.userId = pref.getUserID();
        user.name = pref.getUserName();
        user.profilePic = pref.getUserPic();
        user.email = pref.getEmail();
        newComment.user = user;
        // The new comment goes to index 0 so it shows first. The input is cleared only after the
        // server accepted it.
        postCommentsList.add(0, newComment);
        etComment.setText("");
        notifyDataSetChanged();
    }

    /**
     * Refreshes every row and shows or hides the empty label from the item count. It does nothing
     * until init has created the adapter.
     */
    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                tvNoComments.setVisibility(View.VISIBLE);
            } else {
                tvNoComments.setVisibility(View.GONE);
            }
        }
    }
}

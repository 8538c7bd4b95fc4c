/*
 * Shows a paged list of community questions and lets the user open, vote on, edit or delete them.
 * The screen_id argument picks the endpoint: the full list, a search driven by submitQuery, or the
 * user's own questions. onResume decides whether to reload from page 1. getCommunityData builds
 * and sends one request at a time, and getQuestionList passes a successful body to
 * updateQuestions. That method merges the rows and stores the next page number, which the scroll
 * listener uses to fetch more. The static questionItem lets another screen push back answer and
 * vote counts for one question, which are applied on the next resume.
 */
package com.vb.mcpk.screens.community.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.QuestionListModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResQuestionList;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.community.adapters.QuestionListAdapter;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListFragment extends BaseFragment implements GeneralInterface.OnCommunityItemClickListener {
    public static final String TAG = QuestionListFragment.class.getSimpleName() + " ";
    private View rootView;
    private RecyclerView rvQuestions;
    private QuestionListAdapter adapter;
    /**
     * The same list object is handed to the adapter and is never reassigned here, so rows are
     * changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<QuestionModel> questions = new ArrayList<>();
    private String query;
    private TextView tvNoQuestion;
    /**
     * Page to request next. "1" means a fresh load that replaces all rows; null or empty means no
     * more pages, which stops the scroll listener from fetching.
     */
    private String pageNumber = "1";
    private ProgressBar pbCommunity;
    /**
     * True while a request is in flight, so scrolling does not start a second page load. It starts
     * true and is cleared only when a response or failure arrives.
     */
    private boolean isLoading = true;
    private UserInfoModel userInfo = new UserInfoModel();
    /**
     * Login state seen at the last check; onResume compares it with the stored preference to
     * notice a login or logout.
     */
    private int isUserLogin = 0;
    /**
     * Screen variant from the screen_id argument: 1 lists all questions, 7 searches, 8 lists the
     * user's own; any other value sends no request.
     */
    private int type;
    /**
     * Static, so every instance shares it: one edited question waiting to be copied into the
     * matching row on a resume, then reset to null.
     */
    private static QuestionModel questionItem = null;
    /**
     * Last call sent, kept so a newer fetch can cancel it.
     */
    private Call<ResQuestionList> request = null;

    public QuestionListFragment(){}

    public static void setQuestionItem(QuestionModel questionItem) {
        QuestionListFragment.questionItem = questionItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getExtras();
        isUserLogin = pref.isUserLogin();
    }

    private void getExtras(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Missing arguments or a missing key both fall back to the full question list (type
            // 1).
            type = bundle.getInt("screen_id", 1);
        }
        else
            type = 1;
    }

    /**
     * Fills userInfo with the logged-in user's name and picture, or with the app name and icon for
     * guests, and colours the name from the chosen text. It hands the result to the adapter only
     * once the adapter exists; the first call, from onCreateView, runs before setAdapter, which
     * passes userInfo in directly.
     */
    private void checkLoginStatus(){
        if(isUserLogin == Constants.USER_LOGGED_IN) {
            userInfo.name = AppUtils.camelCase(pref.getUserName());
            userInfo.profilePic = pref.getUserPic();
        }
        else {
            userInfo.name = AppUtils.camelCase(application.getString(R.string.app_name));
            userInfo.profilePic = AppUtils.getDrawablePath(baseActivity, R.drawable.ic_sooper_chef);
        }
        userInfo.userNameColor = AppUtils.generateRandomColor(userInfo.name);
        userInfo.userId = pref.getUserID();
        if(adapter != null)
            adapter.setUserData(userInfo);
    }

    /**
     * Redraws only when a row with the same id was found; with no match, questionItem stays set
     * and is tried again on a later resume.
     */
    private void upDataRecord(){
        if(questionItem != null) {
            if (updateCommunity()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear search by id. On the first match it copies answers, votes and myVote, clears
     * questionItem and returns true; an empty list or no match returns false.
     */
    private boolean updateCommunity() {
        if(questions != null && !questions.isEmpty()){
            for(int index = 0; index < questions.size(); index++){
                QuestionModel question = questions.get(index);
                if(question.id == questionItem.id){
                    question.totalAnswers = questionItem.totalAnswers;
                    question.totalVotes = questionItem.totalVotes;
                    question.myVote = questionItem.myVote;
                    questionItem = null;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so init, the
        // login setup and the adapter are also built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community, container, false);
            init();
            checkLoginStatus();
            setAdapter();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        upDataRecord();
        // This local value shadows the field; a change since the last check sets the shared
        // refresh flag.
        int isUserLogin = pref.isUserLogin();
        if(this.isUserLogin != isUserLogin){
            this.isUserLogin = isUserLogin;
            CommunityActivity.needToRefresh = true;
        }
        checkLoginStatus();
        // Reloads from page 1 when a refresh is pending, when nothing is loaded yet, or when
        // pageNumber is still "1" or null.
        if ((CommunityActivity.needToRefresh || questions.size() == 0) || (pageNumber == null ||
                 pageNumber.equalsIgnoreCase("1"))) {
            // The My Questions screen (type 8) leaves the shared refresh flag set for other
            // screens to see.
            if (type != 8) {
                CommunityActivity.needToRefresh = false;
            }
            questions.clear();
            pageNumber = "1";
            getCommunityData();
        }
    }

    /**
     * Uses the login token when signed in and the general token otherwise. A search (type 7) with
     * an empty query, or an unknown type, sends nothing.
     */
    private void getCommunityData() {
        tvNoQuestion.setVisibility(View.GONE);
        String token = AppUtils.getToken();
        int userLogin = pref.isUserLogin();
        if(userLogin == Constants.USER_LOGGED_IN)
            token = pref.getLoginToken();
        // Cancelling the previous call makes its onFailure skip the retry dialog, so only the
        // newest request reports errors.
        if(request != null)
            request.cancel();
        request = null;
        if(type == 1)
            request = application.getClient()
                .getQuestionList(token, userLogin, pageNumber, pref.getUserID());
        else if(type == 7 && !AppUtils.isEmpty(query))
            request = application.getClient()
                    .searchQuestion(token, userLogin, pageNumber, pref.getUserID(), query);
        else if(type == 8)
            request = application.getClient()
                    .getMyQuestion(token, userLogin, pageNumber, pref.getUserID());
        if(request != null)
            getQuestionList(request);
    }

    /**
     * Always hides the progress bar. The dialog appears only while the fragment is attached,
     * visible and has no rows; with rows already shown, the error is dropped. Retry refetches the
     * current page, and cancel shows the empty text if the list is still empty. Exceptions are
     * caught and printed.
     */
    private void showRetryDialog(final String message, String logInfo){
        try {
            pbCommunity.setVisibility(View.GONE);
            if(isAdded() && getUserVisibleHint()) {
                if (adapter == null || adapter.getItemCount() == 0) {
                    new GeneralDialog(baseActivity, message,
                            logInfo,
                            new GeneralDialog.OnRetryListener() {
                                @Override
                                public void onRetryClick() {
                                    getCommunityData();
                                }

                                @Override
                                public void onCancelClick() {
                                    pbCommunity.setVisibility(View.GONE);
                                    if (adapter == null || adapter.getItemCount() <= 0)
                                        showNoQuestionText();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the call asynchronously only when the network is available. Success goes to
     * updateQuestions. A 204 on an empty list shows the empty text. Any other status shows the
     * retry dialog when the list is empty; when rows exist, it sets pageNumber to null to end
     * paging.
     */
    private void getQuestionList(final Call<ResQuestionList> request){
        pbCommunity.setVisibility(View.VISIBLE);
        if(AppUtils.isInternetAllowed(baseActivity)) {
            isLoading = true;
            request.enqueue(new Callback<ResQuestionList>() {
                @Override
                public void onResponse(@NonNull final Call<ResQuestionList> call, @NonNull final Response<ResQuestionList> response) {
                    pbCommunity.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {//Success
                            updateQuestions(response.body());
                        }
                        else if (response.body().status.equalsIgnoreCase(ServerConstants.CODE_204) && adapter.getItemCount() == 0) {//No Content
                            showNoQuestionText();
                        }
                        else if (adapter.getItemCount() == 0) {//Error
                            showRetryDialog(response.body().message, response.body().message +
                                    request.request().toString());
                        }
                        else
                            pageNumber = null;
                    }
                    else
                        showRetryDialog(application.getString(R.string.unable_to_load_data_text),
                                " " + request.request());
                }

                @Override
                public void onFailure(@NonNull Call<ResQuestionList> call, @NonNull Throwable t) {
                    isLoading = false;
                    // A cancelled call was replaced by a newer one or abandoned, so it shows no
                    // dialog.
                    if(!request.isCanceled())
                        showRetryDialog(AppUtils.getExceptionMessage(t), " " + t.getMessage()
                                + " " + request.request() + (request.request().headers()));
                }
            });
        }
        else
            showRetryDialog(application.getString(R.string.internet_not_working_text), "");
    }

    /**
     * For page "1" or an empty page number, existing rows are dropped and the new ones start at 0;
     * otherwise they are appended at the old end. nextPageUrl is cut at its last '=', so
     * "...?page=3" becomes "3"; a value without '=' is kept whole. A page with no rows ends
     * paging, or shows the empty text when nothing is loaded.
     */
    private void updateQuestions(ResQuestionList response){
        QuestionListModel data = response.data;
        if(data != null && data.questions!= null && data.questions.size() > 0){
            int startPosition = questions.size();
            // Name colours for the new rows are set before the rows reach the adapter.
            baseActivity.addUserNameColor(data.questions);
            if(AppUtils.isEmpty(pageNumber) || pageNumber.equalsIgnoreCase("1")){
                if(questions != null) {
                    questions.clear();
                    startPosition = 0;
                }
            }
            questions.addAll(startPosition, data.questions);
            pageNumber = response.data.nextPageUrl;
            if(!AppUtils.isEmpty(pageNumber)) {
                String[] pNumber = pageNumber.split("=");
                if (pNumber.length > 0)
                    pageNumber = pNumber[pNumber.length - 1];
            }
            adapter.notifyDataSetChanged();
            // After appending, the list scrolls to the first new row; a first page stays at the
            // top.
            if(startPosition > 0)
                rvQuestions.smoothScrollToPosition(startPosition);
        }
        else {
            if (questions.size() == 0) {
                showNoQuestionText();
            }
            else
                pageNumber = null;
        }
    }

    /**
     * The text view is shown for every type, but only type 8 gets the appended ask-now link. Its
     * span runs from where that string starts to the end of the text and calls changeToCommunity
     * with 3, the same call the list header uses.
     */
    private void showNoQuestionText() {
        tvNoQuestion.setVisibility(View.VISIBLE);
        if(type == 8) {
            String txt = application.getString(R.string.no_question_posted_text) + application.getString(R.string.ask_now_text);
            SpannableString spannableString = new SpannableString(txt);
            int start = txt.indexOf(application.getString(R.string.ask_now_text));
            int end = txt.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View textView) {
                    baseActivity.changeToCommunity(null, 3, true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(application.getResources().getColor(R.color.facebook_color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoQuestion.setText(spannableString);
            // LinkMovementMethod lets the ClickableSpan receive taps.
            tvNoQuestion.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void init() {
        pbCommunity = rootView.findViewById(R.id.pb_question);
        tvNoQuestion = rootView.findViewById(R.id.tv_no_question);
        rvQuestions = rootView.findViewById(R.id.rv_question);
    }
    @Override
    public void onInternetConnectionChange(boolean isInternetAvailable) {
        // When the connection returns, refetches only if no rows are shown.
        if(isInternetAvailable){
            if(adapter == null || adapter.getItemCount() == 0)
                getCommunityData();
        }
    }

    private void setAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(baseActivity);
        rvQuestions.setLayoutManager(manager);
        // Search results (type 7) are built with isQuestion false.
        boolean isQuestion = (type != 7);
        adapter = new QuestionListAdapter(baseActivity, userInfo, questions, isQuestion, this);
        rvQuestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvQuestions.getLayoutManager();
                // Only downward scrolls can trigger paging. The check compares the first visible
                // index plus the visible count with the item count. For example, first visible 6
                // with 4 visible and 10 items gives 10 >= 10, and the load starts only when no
                // load is running and a next page is known.
                if(dy > 0){
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Load the next page once the end of the list is reached
                    if(!isLoading && !AppUtils.isEmpty(pageNumber) && (visibleItemCount + pastVisibleItems) >= totalItemCount){
                        getCommunityData();
                    }
                }
            }
        });
        rvQuestions.setAdapter(adapter);
    }

    @Override
    public void onClick(int position) {
        QuestionModel question = questions.get(position);
        baseActivity.changeToCommunity(question, 2,true);
    }

    @Override
    public void onHeaderClick() {
        // Asking requires login and a verified email. Unverified users go through
        // checkUserIsVerified, whose callback re-enters this method to check again.
        if(pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            if (pref.isVerified() == Constants.EMAIL_VERIFIED) {
                if (pref.isUserLogin() == Constants.USER_LOGGED_IN)
                    baseActivity.changeToCommunity(null, 3, true);
                else
                    baseActivity.showLoginSnackbar(null);
            } else {
                baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                    @Override
                    public void call() {
                        onHeaderClick();
                    }
                });
            }
        }
        else {
            if(isAdded())
                baseActivity.showLoginSnackbar(null);
        }
    }

    @Override
    public void onUpVoteClick(final int position) {
        // Voting is handed to CommunityActivity with 1 for up (and 2 for down below); under any
        // other host activity, the tap does nothing.
        if(baseActivity instanceof CommunityActivity) {
            ((CommunityActivity)baseActivity).questionVoting(questions.get(position), 1,
                    new GeneralInterface.VoteChangeListener() {
                        @Override
                        public void onVoteChange(int polarity) {
                            changeVoteNotify(polarity, position);
                        }
                    });
        }
    }
    @Override
    public void onDownVoteClick(final int position) {
        if(baseActivity instanceof CommunityActivity) {
            ((CommunityActivity)baseActivity).questionVoting(questions.get(position), 2, new GeneralInterface.VoteChangeListener() {
                @Override
                public void onVoteChange(int polarity) {
                    changeVoteNotify(polarity, position);
                }
            });
        }
    }

    @Override
    public void onDeleteQuestion(final int position) {
        // On success the list is emptied and reloaded from page 1, and the shared refresh flag is
        // set so other community lists reload too. On error a toast shows, and the empty text
        // appears if no rows remain.
        pbCommunity.setVisibility(View.VISIBLE);
        baseActivity.deleteQuestion(questions.get(position), new GeneralInterface.OnCallback() {
            @Override
            public void onSuccess() {
                pbCommunity.setVisibility(View.GONE);
                pageNumber = "1";
                tvNoQuestion.setVisibility(View.GONE);
                if(adapter != null) {
                    questions.clear();
                    adapter.notifyDataSetChanged();
                }
                getCommunityData();
                CommunityActivity.needToRefresh = true;
            }

            @Override
            public void onError(String error) {
                AppUtils.makeText(baseActivity, error);
                pbCommunity.setVisibility(View.GONE);
                if(adapter == null || adapter.getItemCount() <= 0)
                    showNoQuestionText();
            }
        });
    }

    @Override
    public void onCommentClick(int position) {

    }

    @Override
    public void onEditQuestion(int position) {
        baseActivity.changeToCommunity(questions.get(position), 4, true);
    }

    /**
     * Updates the local counts after a vote: polarity 1 adds one, 2 removes one, and any other
     * value only sets myVote. For example, totalVotes 5 with polarity 2 becomes 4.
     */
    private void changeVoteNotify(int polarity, int position){
        if(polarity == 1)
            questions.get(position).totalVotes++;
        else if(polarity == 2)
            questions.get(position).totalVotes--;
        questions.get(position).myVote = polarity;
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the current rows and loads the first page for the new query.
     */
    public void submitQuery(String query) {
        // The query is used only when type is 7; an empty query makes getCommunityData send
        // nothing and leaves the list cleared.
        this.query = query;
        questions.clear();
        adapter.notifyDataSetChanged();
        pageNumber = "1";
        getCommunityData();
    }
}

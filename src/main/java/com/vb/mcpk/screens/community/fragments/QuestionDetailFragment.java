/*
 * Shows one community question with its tags, author, vote state and answers, and lets a logged-in
 * user vote on the question or its answers and open the answer and comment screen. The question
 * arrives as a parcel in the hosting activity's intent extras during onCreate. onCreateView binds
 * the views, fills them from that local copy, then fetches the full detail from the server, which
 * replaces questionItem and refills answersList, the list the AnswersAdapter reads. Vote, answer
 * and comment changes are applied to this shared state and pushed through updateQuestionData to
 * QuestionListFragment and the answer counter.
 */
package com.vb.mcpk.screens.community.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.AnswerVoteModel;
import com.vb.mcpk.datamodels.AnswersModel;
import com.vb.mcpk.datamodels.CommentsModel;
import com.vb.mcpk.datamodels.QuestionDetailRequest;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.VoteModel;
import com.vb.mcpk.resservice.ResQuestionDetail;
import com.vb.mcpk.resservice.ResVote;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.community.adapters.AnswersAdapter;
import com.vb.mcpk.screens.community.adapters.TagsListAdapter;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = QuestionDetailFragment.class.getSimpleName() + " ";
    /**
     * Inflated only once and reused when onCreateView runs again, so the same view tree comes back
     * from the back stack.
     */
    private View rootView;
    private RecyclerView rvTags;
    private TextView tvQuestionTime;
    private TextView tvQuestionTitle, tvQuestionDescription, tvTotalVotes, tvUserName, tvProfile, tvMakeAnswer, tvNoAnswers;
    private CircleImageView civProfile;
    private QuestionModel questionItem;
    private RecyclerView rvAnswers;
    private LinearLayout llUser;
    private ProgressBar pbAnswers;
    private ImageView ivUpVotes, ivDownVotes;
    private AnswersAdapter adapter;
    /**
     * The same list instance is handed to AnswersAdapter, so it is cleared and refilled rather
     * than replaced; a new list would not reach the adapter.
     */
    private ArrayList<AnswersModel> answersList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_question_detail, container, false);
        }
        // questionItem is null when the intent carried no "question_item" extra; the fragment then
        // backs out and shows a toast instead of binding views.
        if (questionItem != null) {
            // init runs on every onCreateView, so view lookups and a fresh adapter are set up
            // again each time the view is created.
            init();
            setValues();
            getQuestionDetail();
        } else {
            baseActivity.onBackPressed();
            AppUtils.makeText(baseActivity, getString(R.string.unable_to_load_data_text));
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so questionItem is already set when onCreateView checks it.
        getExtras();
    }

    private void getExtras() {
        // The question comes from the host activity's intent, not from fragment arguments.
        Bundle bundle = baseActivity.getIntent().getExtras();
        if (bundle != null) {
            questionItem = bundle.getParcelable("question_item");
        }
    }

    private void init() {
        rvTags = rootView.findViewById(R.id.rv_tags);
        rvTags.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false));
        tvQuestionTime = rootView.findViewById(R.id.tv_question_time);
        tvQuestionTitle = rootView.findViewById(R.id.tv_question_title);
        // Unlimited lines plus selectable text let the full title and description show and be
        // copied.
        tvQuestionTitle.setMaxLines(Integer.MAX_VALUE);
        tvQuestionTitle.setTextIsSelectable(true);
        tvQuestionDescription = rootView.findViewById(R.id.tv_question_description);
        tvQuestionDescription.setMaxLines(Integer.MAX_VALUE);
        tvQuestionDescription.setTextIsSelectable(true);
        llUser = rootView.findViewById(R.id.ll_user);
        civProfile = rootView.findViewById(R.id.civ_profile_image);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvProfile = rootView.findViewById(R.id.tv_profile);
        ivUpVotes = rootView.findViewById(R.id.iv_vote_up);
        ivDownVotes = rootView.findViewById(R.id.iv_vote_down);
        tvTotalVotes = rootView.findViewById(R.id.tv_total_votes);
        tvNoAnswers = rootView.findViewById(R.id.tv_no_answers);
        tvNoAnswers.setOnClickListener(this);
        pbAnswers = rootView.findViewById(R.id.pb_answers);
        // Must run before any fetch, because the fetch callbacks read adapter.getItemCount().
        setAdapter();
        tvMakeAnswer = rootView.findViewById(R.id.tv_total_answers);
        // Shows the count carried by the list item until the server detail arrives and
        // updateQuestionData recomputes it.
        String answers = questionItem.totalAnswers + " " + getString(R.string.answer_text);
        tvMakeAnswer.setText(answers);
        tvMakeAnswer.setOnClickListener(this);
        rootView.findViewById(R.id.ll_detail).setOnClickListener(this);
    }

    @Override
    public void onInternetConnectionChange(boolean isInternetOn) {
        // Refetches on reconnect only when no answers are shown yet, so answers already on screen
        // are not reloaded.
        if (isInternetOn && (adapter == null || adapter.getItemCount() == 0)) {
            getQuestionDetail();
        }
    }

    private void getQuestionDetail() {
        // Starts with the token from AppUtils and swaps in the login token only for a logged-in
        // user; the login flag itself is also sent with the request.
        String token = AppUtils.getToken();
        int isLogin = pref.isUserLogin();
        if (isLogin == Constants.USER_LOGGED_IN) {
            token = pref.getLoginToken();
        }
        if (AppUtils.isInternetAllowed(baseActivity)) {
            pbAnswers.setVisibility(View.VISIBLE);
            QuestionDetailRequest detailRequest = new QuestionDetailRequest(questionItem.id, pref.getUserID());
            Call<ResQuestionDetail> request = application.getClient().getQuestionDetail(token, isLogin, detailRequest);
            request.enqueue(new Callback<ResQuestionDetail>() {
                @Override
                public void onResponse(Call<ResQuestionDetail> call, Response<ResQuestionDetail> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        ResQuestionDetail detail;
                        try {
                            detail = response.body();
                            // On success the server copy replaces questionItem. With answers it
                            // goes to setUpAnswers; with no answers and an empty adapter the "no
                            // answers" view shows; with no answers while rows are already shown,
                            // the server message appears in a retry dialog.
                            if (detail.isResponse && detail.status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                questionItem = detail.data;
                                setValues();
                                if (questionItem != null && questionItem.answers != null && questionItem.answers.size() > 0) {
                                    setUpAnswers();
                                } else if (adapter.getItemCount() == 0) {
                                    tvNoAnswers.setVisibility(View.VISIBLE);
                                } else {
                                    showRetryDialog(detail.message, (detail.message + request.request().toString()));
                                }
                            } else if (detail.status.equalsIgnoreCase(ServerConstants.CODE_204) && adapter.getItemCount() == 0) {
                                tvNoAnswers.setVisibility(View.VISIBLE);
                            } else {
                                showRetryDialog(detail.message, (detail.message + request.request().toString()));
                            }
                        } catch (Exception e) {
                            showRetryDialog(application.getString(R.string.unable_to_load_data_text), " " + e);
                        }
                    } else {
                        String details = " " + request.request();
                        showRetryDialog(application.getString(R.string.unable_to_load_data_text), details);
                    }
                    // Reached on every onResponse path, so the spinner is hidden whether the
                    // result was used or not.
                    pbAnswers.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ResQuestionDetail> call, Throwable t) {
                    // A cancelled call is dropped silently, with no dialog.
                    if (!request.isCanceled()) {
                        String details = " " + t.getMessage() + " " + request.request() + request.request().headers();
                        showRetryDialog(AppUtils.getExceptionMessage(t), details);
                    }
                }
            });
        } else {
            // Offline, the dialog has empty details; its retry button runs the connectivity check
            // again.
            showRetryDialog(application.getString(R.string.internet_not_working_text), "");
        }
    }

    private void setUpAnswers() {
        rvAnswers.setVisibility(View.VISIBLE);
        tvNoAnswers.setVisibility(View.GONE);
        answersList.clear();
        // Before the rows show, each answer author's name is camel-cased and given a colour
        // derived from that name.
        for (AnswersModel model : questionItem.answers) {
            if (model.user != null) {
                model.user.name = AppUtils.camelCase(model.user.name);
                model.user.userNameColor = AppUtils.generateRandomColor(model.user.name);
            }
        }
        // updateQuestionData then sets totalAnswers from this list's size, so the counter matches
        // the rows shown.
        answersList.addAll(questionItem.answers);
        updateQuestionData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the spinner; retry shows it again and refetches, and cancel does nothing. An exception
     * thrown while building the dialog is caught and only logged.
     */
    private void showRetryDialog(String message, String details) {
        try {
            pbAnswers.setVisibility(View.GONE);
            new GeneralDialog(baseActivity, message, details, new GeneralDialog.OnRetryListener() {
                @Override
                public void onRetryClick() {
                    pbAnswers.setVisibility(View.VISIBLE);
                    getQuestionDetail();
                }

                @Override
                public void onCancelClick() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        rvAnswers = rootView.findViewById(R.id.rv_answers);
        // The layout manager refuses vertical scrolling, so the answers list does not scroll on
        // its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean isSmoothScrollbarEnabled() {
                return false;
            }
        };
        rvAnswers.setLayoutManager(layoutManager);
        // Only the vote and comment callbacks act; edit, delete, header and row clicks are empty.
        adapter = new AnswersAdapter(baseActivity, answersList, new GeneralInterface.OnCommunityItemClickListener() {
            @Override
            public void onEditQuestion(int position) {

            }

            @Override
            public void onDeleteQuestion(int position) {

            }

            @Override
            public void onHeaderClick() {

            }

            @Override
            public void onClick(int position) {

            }

            @Override
            public void onUpVoteClick(int position) {
                // Type 1 is an up-vote and 2 a down-vote, matching the checks on data.vote in
                // onAnswerVote.
                onAnswerVote(position, 1);
            }

            @Override
            public void onDownVoteClick(int position) {
                onAnswerVote(position, 2);
            }

            @Override
            public void onCommentClick(int position) {
                // Opens the comment screen for this answer with type 6; the question itself is
                // opened with type 5 in onClick.
                changeToAnswerCommentScreen(answersList.get(position).id, 6);
            }
        });
        rvAnswers.setAdapter(adapter);
    }

    /**
     * Guests get the login snackbar instead of the screen.
     */
    private void changeToAnswerCommentScreen(long answerId, int type) {
        int isLogin = pref.isUserLogin();
        if (isLogin == Constants.USER_LOGGED_IN) {
            baseActivity.changeToCommunityAnswerScreen(answerId, type);
        } else {
            baseActivity.showLoginSnackbar(null);
        }
    }

    /**
     * The callback indexes answersList by the captured position, so it assumes the list has not
     * changed while the request runs. The server's vote drives the update: with totalVotes 4 and
     * vote 1 the total becomes 5, with vote 2 it becomes 3, and any other value keeps 4 but is
     * still stored as myVote. Unsuccessful responses change nothing and show nothing.
     */
    private void onAnswerVote(final int position, int type) {
        int isLogin = pref.isUserLogin();
        if (isLogin == Constants.USER_LOGGED_IN) {
            String token = pref.getLoginToken();
            AnswerVoteModel voteModel = new AnswerVoteModel(pref.getUserID(), answersList.get(position).id, type);
            application.getClient().answerVote(token, Constants.USER_LOGGED_IN, voteModel).enqueue(new Callback<ResVote>() {
                @Override
                public void onResponse(Call<ResVote> call, Response<ResVote> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                        VoteModel data = response.body().data;
                        if (data.vote == 1) {
                            answersList.get(position).totalVotes++;
                        } else if (data.vote == 2) {
                            answersList.get(position).totalVotes--;
                        }
                        answersList.get(position).myVote = data.vote;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResVote> call, Throwable t) {
                    t.printStackTrace();
                    // The toast is shown only while the fragment is still attached, since
                    // getString needs it.
                    if (isAdded() && baseActivity != null) {
                        AppUtils.makeText(baseActivity, getString(R.string.unable_vote));
                    }
                }
            });
        } else {
            baseActivity.showLoginSnackbar(null);
        }
    }

    private void setValues() {
        // The capitalised text is stored back so the activity title and the heading show the same
        // string.
        questionItem.question = AppUtils.firstCharUpper(questionItem.question);

        baseActivity.setTitle(questionItem.question);

        // The tag row is hidden when tags are null or empty; otherwise a new adapter is built on
        // every call.
        if (questionItem.tags != null && questionItem.tags.size() > 0) {
            rvTags.setVisibility(View.VISIBLE);
            rvTags.setAdapter(new TagsListAdapter(baseActivity, questionItem.tags));
        } else {
            rvTags.setVisibility(View.GONE);
        }
        tvQuestionTime.setText(questionItem.postedAt);
        tvQuestionTitle.setText(questionItem.question);
        tvQuestionDescription.setText(questionItem.description);

        if (questionItem.user != null) {
            llUser.setVisibility(View.VISIBLE);
            AppUtils.loadImage(baseActivity, questionItem.user.profilePic, R.drawable.ic_sooper_chef, civProfile, new GeneralInterface.OnCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String message) {
                    tvProfile.setVisibility(View.VISIBLE);
                    civProfile.setVisibility(View.GONE);
                    questionItem.user.name = AppUtils.camelCase(questionItem.user.name);
                    tvProfile.setText(questionItem.user.name.toUpperCase().substring(0, 1));
                    if (questionItem.user.userNameColor != 0) {
                        GradientDrawable background = (GradientDrawable) tvProfile.getBackground();
                        background.setColor(questionItem.user.userNameColor);
                    } else {
                        GradientDrawable background = (GradientDrawable) tvProfile.getBackground();
                        background.setColor(AppUtils.generateRandomColor(questionItem.user.name));
                    }
                }
            });
            tvUserName.setText(questionItem.user.name);
        } else {
            llUser.setVisibility(View.GONE);
        }
        // false keeps the total unchanged, because this only redraws the vote state already held
        // in questionItem.
        setTotalVotes(questionItem.myVote, false);
    }

    /**
     * A vote of 1 fills the up arrow and removes its listener so it cannot be sent twice, while
     * the down arrow stays clickable; 2 is the mirror case; any other value leaves both bordered
     * and clickable. isUpdateAPICall is true only from the vote-change callback, and then shifts
     * totalVotes: with 3 votes, a returned up-vote makes 4. The isAdded and isDetached guard skips
     * the redraw when the fragment is gone.
     */
    private void setTotalVotes(final int vote, boolean isUpdateAPICall) {
        if (isAdded() && !isDetached()) {
            if (vote == 1) {
                ivUpVotes.setOnClickListener(null);
                if (isUpdateAPICall) {
                    questionItem.totalVotes++;
                }
                ivUpVotes.setImageResource(R.drawable.ic_vote_fill);
            } else {
                ivUpVotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommunityActivity) baseActivity).questionVoting(questionItem, 1, new GeneralInterface.VoteChangeListener() {
                            @Override
                            public void onVoteChange(int vote) {
                                setTotalVotes(vote, true);
                            }
                        });
                        // The listener removes itself right after sending, so repeated taps do not
                        // send duplicate votes; setTotalVotes sets the listeners again when the
                        // vote change comes back.
                        v.setOnClickListener(null);
                    }
                });
                ivUpVotes.setImageResource(R.drawable.ic_vote_border);
            }
            if (vote == 2) {
                ivDownVotes.setOnClickListener(null);
                if (isUpdateAPICall) {
                    questionItem.totalVotes--;
                }
                ivDownVotes.setImageResource(R.drawable.ic_vote_fill);
            } else {
                ivDownVotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommunityActivity) baseActivity).questionVoting(questionItem, 2, new GeneralInterface.VoteChangeListener() {
                            @Override
                            public void onVoteChange(int vote) {
                                setTotalVotes(vote, true);
                            }
                        });
                        v.setOnClickListener(null);
                    }
                });
                ivDownVotes.setImageResource(R.drawable.ic_vote_border);
            }
            // Stores the vote before the count is shown and pushed to the list screen, so both see
            // the same state.
            questionItem.myVote = vote;
            tvTotalVotes.setText(String.valueOf(questionItem.totalVotes));
            updateQuestionData();
        }
    }

    /**
     * The answer count always comes from answersList, not from the server value. It is written
     * into the shared question through QuestionListFragment.setQuestionItem and shown as, for 3
     * answers, "3 " followed by the answer text.
     */
    private void updateQuestionData() {
        questionItem.totalAnswers = answersList.size();
        QuestionListFragment.setQuestionItem(questionItem);
        String answers = questionItem.totalAnswers + " " + application.getString(R.string.answer_text);
        tvMakeAnswer.setText(answers);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The detail area, the "no answers" view and the answer counter all open the question's
        // answer screen with type 5.
        if (id == R.id.ll_detail || id == R.id.tv_no_answers || id == R.id.tv_total_answers) {
            changeToAnswerCommentScreen(questionItem.id, 5);
        }
    }

    /**
     * The answer is appended only when it belongs to this question, but updateQuestionData runs
     * either way, refreshing the count and the shared question.
     */
    public void updateAnswer(AnswersModel answersItem) {
        if (questionItem.id == answersItem.questionId) {
            if (answersList != null) {
                answersList.add(answersList.size(), answersItem);
                tvNoAnswers.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
        updateQuestionData();
    }

    /**
     * The comment is appended to every answer whose id equals postId; the adapter is refreshed
     * even when no answer matched.
     */
    public void updateComment(CommentsModel commentsModel) {
        for (AnswersModel answer : answersList) {
            if (commentsModel.postId == answer.id) {
                answer.comments.add(answer.comments.size(), commentsModel);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the same fetch as the first load, including the connectivity check and the retry dialog
     * on failure.
     */
    public void refreshData() {
        getQuestionDetail();

    }
}

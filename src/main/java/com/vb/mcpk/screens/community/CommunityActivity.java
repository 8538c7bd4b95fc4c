package com.vb.mcpk.screens.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.AnswersModel;
import com.vb.mcpk.datamodels.CommentsModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.VoteModel;
import com.vb.mcpk.resservice.ResVote;
import com.vb.mcpk.screens.community.dialog.WalkThroughDialog;
import com.vb.mcpk.screens.community.fragments.AnswerCommentFragment;
import com.vb.mcpk.screens.community.fragments.NewQuestionFragment;
import com.vb.mcpk.screens.community.fragments.QuestionDetailFragment;
import com.vb.mcpk.screens.community.fragments.QuestionListFragment;
import com.vb.mcpk.screens.community.fragments.UnAnsweredQuestionListFragment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts one community screen, chosen by the "screen_id" extra:
 * 1 question list, 2 question detail, 3 ask, 4 edit, 5 answer, 6 comment on an answer, 7 search,
 * 8 my questions, 9 back to the list after asking or editing, 10 unanswered questions.
 * The fragment is not put on the back stack, so a fragment's onBackPressed() closes the screen.
 */
public class CommunityActivity extends BaseActivity {

    public static final int SCREEN_UNANSWERED = 10;

    /**
     * Set after a question is asked, edited or deleted, or the login changes; the lists reload
     * on their next resume and clear it.
     */
    public static boolean needToRefresh = false;

    private int screenId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(getScreenId(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int newScreenId = getScreenId(intent);
        // "Back to questions" reaching a list that is already shown keeps it; its onResume
        // reloads because needToRefresh is set.
        if (!(newScreenId == 9 && baseFragment instanceof QuestionListFragment)) {
            showScreen(newScreenId);
        }
    }

    private int getScreenId(Intent intent) {
        Bundle extras = intent.getExtras();
        return extras != null ? extras.getInt("screen_id", 1) : 1;
    }

    private void showScreen(int screenId) {
        this.screenId = screenId;
        if (screenId == SCREEN_UNANSWERED) {
            // The unanswered list draws its own app bar and back arrow.
            setUpToolbar(false, false, false, false);
        } else {
            setUpToolbar(false, false, true, true);
            setUpToolbarScrolling(isListScreen());
        }
        BaseFragment fragment;
        if (screenId == 2) {
            fragment = new QuestionDetailFragment();
        } else if (screenId == 3 || screenId == 4) {
            fragment = new NewQuestionFragment();
            setTitle(screenId == 3 ? R.string.community_ask_question_text : R.string.community_edit_question_text);
        } else if (screenId == 5 || screenId == 6) {
            fragment = new AnswerCommentFragment();
            setTitle(screenId == 5 ? R.string.community_answer_title_text : R.string.community_comment_title_text);
        } else if (screenId == SCREEN_UNANSWERED) {
            fragment = new UnAnsweredQuestionListFragment();
        } else {
            // 1, 7, 8 and 9; 9 shows the full list.
            int listType = (screenId == 7 || screenId == 8) ? screenId : 1;
            Bundle arguments = new Bundle();
            arguments.putInt("screen_id", listType);
            fragment = new QuestionListFragment();
            fragment.setArguments(arguments);
            if (listType == 7) {
                setTitle(R.string.community_search_text);
            } else if (listType == 8) {
                setTitle(R.string.my_questions_text);
            } else {
                setTitle(R.string.community_text);
                showWalkThrough();
            }
        }
        changeFragment(fragment, false, false);
        invalidateOptionsMenu();
    }

    private boolean isListScreen() {
        return screenId == 1 || screenId == 7 || screenId == 8 || screenId == 9;
    }

    /**
     * The community tutorial is shown on the first visit to the question list only.
     */
    private void showWalkThrough() {
        if (!pref.isTutorialShown()) {
            new WalkThroughDialog(this).show();
            pref.setTutorialShown(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isListScreen() || screenId == 8) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_community, menu);
        boolean isSearch = screenId == 7;
        menu.findItem(R.id.action_community_search).setVisible(!isSearch);
        menu.findItem(R.id.action_community_ask).setVisible(!isSearch);
        menu.findItem(R.id.action_community_unanswered).setVisible(!isSearch);
        MenuItem queryItem = menu.findItem(R.id.action_community_query);
        queryItem.setVisible(isSearch);
        if (isSearch) {
            final SearchView searchView = (SearchView) queryItem.getActionView();
            searchView.setQueryHint(getString(R.string.community_search_hint_text));
            searchView.setIconified(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (baseFragment instanceof QuestionListFragment && !AppUtils.isEmpty(query.trim())) {
                        ((QuestionListFragment) baseFragment).submitQuery(query.trim());
                    }
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_community_search) {
            changeToCommunity(null, 7, true);
            return true;
        } else if (id == R.id.action_community_ask) {
            // Same checks as the list header: login, then email verification.
            if (baseFragment instanceof QuestionListFragment) {
                ((QuestionListFragment) baseFragment).onHeaderClick();
            }
            return true;
        } else if (id == R.id.action_community_unanswered) {
            changeToCommunity(null, SCREEN_UNANSWERED, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the answer or comment posted on screens 5 and 6 and adds it to the detail shown
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && baseFragment instanceof QuestionDetailFragment
                && baseFragment.isAdded()) {
            QuestionDetailFragment detailFragment = (QuestionDetailFragment) baseFragment;
            AnswersModel answer = data.getParcelableExtra("question_answer");
            CommentsModel comment = data.getParcelableExtra("answer_comments");
            if (answer != null) {
                detailFragment.updateAnswer(answer);
            } else if (comment != null) {
                detailFragment.updateComment(comment);
            } else {
                detailFragment.refreshData();
            }
        }
    }

    /**
     * Sends the user's vote on a question: 1 up, 2 down. The listener gets the vote the server
     * recorded, and only on success, because it moves the shown total by one.
     */
    public void questionVoting(final QuestionModel question, final int voteType, final GeneralInterface.VoteChangeListener listener) {
        if (pref.isUserLogin() != Constants.USER_LOGGED_IN) {
            showLoginSnackbar(null);
            return;
        }
        if (pref.isVerified() != Constants.EMAIL_VERIFIED) {
            checkUserIsVerified(new GeneralInterface.Callable() {
                @Override
                public void call() {
                    questionVoting(question, voteType, listener);
                }
            });
            return;
        }
        if (!AppUtils.isInternetAllowed(this)) {
            AppUtils.makeText(this, getString(R.string.internet_not_working_text));
            return;
        }
        VoteModel voteModel = new VoteModel(pref.getUserID(), question.id, voteType);
        application.getClient().questionVote(pref.getLoginToken(), pref.isUserLogin(), voteModel)
                .enqueue(new Callback<ResVote>() {
                    @Override
                    public void onResponse(@NonNull Call<ResVote> call, @NonNull Response<ResVote> response) {
                        ResVote body = response.body();
                        if (response.isSuccessful() && body != null && body.isResponse
                                && ServerConstants.SUCCESS_CODE.equalsIgnoreCase(body.status) && body.data != null) {
                            if (listener != null) {
                                listener.onVoteChange(body.data.vote);
                            }
                        } else {
                            AppUtils.makeText(CommunityActivity.this, getString(R.string.unable_vote));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResVote> call, @NonNull Throwable t) {
                        AppUtils.makeText(CommunityActivity.this, getString(R.string.unable_vote));
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification while the app was not running: the main screen is started
        // so that leaving the community does not leave the app.
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.getBoolean("is_app_running", true)) {
            showMainScreen();
        } else {
            super.onBackPressed();
        }
    }
}

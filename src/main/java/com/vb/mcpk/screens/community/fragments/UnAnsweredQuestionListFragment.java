/*
 * Shows unanswered questions in a list under a collapsible app bar, fetched in one request with no
 * paging. init starts with an empty adapter. setupAdapter schedules a delayed step that collapses
 * the app bar and starts the fetch while the list is empty. A successful response calls
 * setupAdapter again with the loaded rows, which replaces the adapter. Errors go through a retry
 * dialog, and the pending call is cancelled when the fragment is destroyed.
 */
package com.vb.mcpk.screens.community.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.baseclasses.GeneralDialog;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.resservice.ResUnAnsweredQuestionList;
import com.vb.mcpk.screens.community.adapters.UnAnsweredQuestionListAdapter;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.webservices.ServerConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnAnsweredQuestionListFragment extends BaseFragment {

    private View rootView;
    private ProgressBar pbNoAnswer;
    private TextView tvNoQuestion;
    /**
     * Last call sent, kept so a new fetch or onDestroy can cancel it.
     */
    private Call<ResUnAnsweredQuestionList> request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; a recreated view reuses it and skips init.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_unanswered_question_list, container, false);
            init();
        }
        return rootView;
    }

    public void init() {
        // The back arrow hands control to the activity's back handling.
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.onBackPressed();
            }
        });
        pbNoAnswer = rootView.findViewById(R.id.pb_no_answer);
        tvNoQuestion = rootView.findViewById(R.id.tv_no_question);
        ArrayList<QuestionModel> questions = new ArrayList<>();
        setupAdapter(questions);
    }

    /**
     * Each call sets a new adapter backed by the given list. Three seconds later it collapses the
     * app bar with animation and turns off nested scrolling on the list. It fetches only when the
     * list is empty, so the second call from updateQuestions with loaded rows does not fetch
     * again. Exceptions inside the delayed step are caught and printed.
     */
    private void setupAdapter(final ArrayList<QuestionModel> questions) {
        final AppBarLayout appBar = rootView.findViewById(R.id.appBar);
        final RecyclerView rvQuestions = rootView.findViewById(R.id.rv_questions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        rvQuestions.setLayoutManager(mLayoutManager);
        rvQuestions.setAdapter(new UnAnsweredQuestionListAdapter(baseActivity, questions));
        appBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    appBar.setExpanded(false, true);
                    ViewCompat.setNestedScrollingEnabled(rvQuestions, false);
                    if (questions == null || questions.size() == 0)
                        getUnAnsweredQuestions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }

    /**
     * Hides the empty text, cancels any earlier call, then sends a new one using the login token
     * when signed in and the general token otherwise.
     */
    private void getUnAnsweredQuestions() {
        tvNoQuestion.setVisibility(View.GONE);
        String token = AppUtils.getToken();
        int userLogin = pref.isUserLogin();
        if(userLogin == Constants.USER_LOGGED_IN)
            token = pref.getLoginToken();
        if(request != null)
            request.cancel();
        request = application.getClient().getUnAnsweredQuestionList(token, userLogin, pref.getUserID());
        pbNoAnswer.setVisibility(View.VISIBLE);
        // When offline, no call is made and the retry dialog says so.
        if(AppUtils.isInternetAllowed(baseActivity)) {
            request.enqueue(new Callback<ResUnAnsweredQuestionList>() {
                @Override
                public void onResponse(@NonNull final Call<ResUnAnsweredQuestionList> call, @NonNull final Response<ResUnAnsweredQuestionList> response) {
                    pbNoAnswer.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {//Success
                            updateQuestions(response.body());
                        }
                        else if (response.body().status.equalsIgnoreCase(ServerConstants.CODE_204)) {//No Content
                            showNoQuestionText();
                            if (response.errorBody() != null) {//No Content
                                showRetryDialog(response.body().message, response.body().message +
                                        request.request().toString());
                            }
                        }
                        else
                            showRetryDialog(response.body().message, response.body().message +
                                    request.request().toString());
                    }
                    else
                        showRetryDialog(application.getString(R.string.unable_to_load_data_text),
                                " " + request.request());
                }

                @Override
                public void onFailure(@NonNull Call<ResUnAnsweredQuestionList> call, @NonNull Throwable t) {
                    // Cancelled calls, from a newer fetch or from onDestroy, show no dialog.
                    if(!request.isCanceled())
                        showRetryDialog(AppUtils.getExceptionMessage(t), " " + t.getMessage()
                        + " " + request.request()+(request.request().headers()));
                }
            });
        }
        else
            showRetryDialog(application.getString(R.string.internet_not_working_text), "");
    }

    /**
     * The dialog appears regardless of what is already listed, but only while the fragment is
     * attached and visible. Retry runs the whole fetch again, and cancel shows the empty text.
     */
    private void showRetryDialog(String message, String logInfo) {
        try {
            pbNoAnswer.setVisibility(View.GONE);
            if(isAdded() && getUserVisibleHint()) {
                new GeneralDialog(baseActivity, message,
                        logInfo,
                        new GeneralDialog.OnRetryListener() {
                            @Override
                            public void onRetryClick() {
                                getUnAnsweredQuestions();
                            }

                            @Override
                            public void onCancelClick() {
                                pbNoAnswer.setVisibility(View.GONE);
                                showNoQuestionText();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInternetConnectionChange(boolean isInternetAvailable) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here makes onFailure see a cancelled call and skip the dialog once the
        // fragment is gone.
        if(request != null)
            request.cancel();
    }

    /**
     * A non-empty result replaces the adapter with one backed by the fetched list; an empty or
     * missing list shows the empty text instead.
     */
    private void updateQuestions(ResUnAnsweredQuestionList response){
        ArrayList<QuestionModel> questions = response.questions;
        if(questions != null && questions.size() > 0){
            baseActivity.addUserNameColor(questions);
            setupAdapter(questions);
        }
        else {
            showNoQuestionText();
        }
    }

    private void showNoQuestionText() {
        tvNoQuestion.setVisibility(View.VISIBLE);
    }
}

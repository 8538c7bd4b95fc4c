/*
 * Lets a signed-in user post either an answer or a comment against an id taken from the host
 * activity's intent, with a screen id extra choosing which. A button click checks login and email
 * verification, then postAnswerComment sends the text through the app's API client. On a success
 * status, setResult hands a locally built answer or comment model back to the host activity as its
 * result, and the screen goes back. The pending call is kept in a field so onStop can cancel it,
 * and changSendingState swaps the button for a spinner while a request is in flight.
 */
package com.vb.mcpk.screens.community.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.AnswersModel;
import com.vb.mcpk.datamodels.CommentsModel;
import com.vb.mcpk.datamodels.NewAnswerModel;
import com.vb.mcpk.datamodels.NewCommentModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.resservice.ResNewAnswerComment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerCommentFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private EditText etAnsComment;
    private Button btnAnsComment;
    private ProgressBar pbAnsComment;
    /**
     * Target id for the post; it stays 0 when the intent carries no extras.
     */
    private long id;
    /**
     * Screen id from the intent: 6 switches the fragment to comment mode, and any other value
     * posts an answer.
     */
    private int type;
    /**
     * Holds the most recently enqueued call so onStop can cancel it.
     */
    private Call<ResNewAnswerComment> request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    private void getExtras() {
        // Extras come from the host activity's intent rather than fragment arguments, so
        // baseActivity must already be set when onCreate runs.
        Bundle bundle = baseActivity.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("id",0L);
            type = bundle.getInt("screen_id",5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so init() and its listener wiring
        // run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_answer_comment, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        etAnsComment = rootView.findViewById(R.id.et_ans_comment);
        pbAnsComment = rootView.findViewById(R.id.pb_ans_comment);
        btnAnsComment = rootView.findViewById(R.id.btn_ans_comment);
        btnAnsComment.setOnClickListener(this);
        // The hint is the only on-screen cue telling the user whether they are writing a comment
        // or an answer.
        String hint = isComments()?application.getString(R.string.please_write_comment_text):application.getString(R.string.please_write_answer_text);
        etAnsComment.setHint(hint);
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {

    }

    private boolean isComments(){
        return type==6;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ans_comment) {
            AppUtils.hideKeyBoard(baseActivity,view);
            // Login state is read once here, and that same value is sent with the request,
            // including when posting waits for verification.
            final int isUserLogin = pref.isUserLogin();
            if (isUserLogin == Constants.USER_LOGGED_IN){
                final String finalToken = pref.getLoginToken();
                if (pref.isVerified() == Constants.EMAIL_VERIFIED){
                    postAnswerComment(finalToken,isUserLogin);
                }else {
                    // If the email is not verified, posting goes through the activity's
                    // verification check. Its callback posts with the token and login state
                    // captured here.
                    baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                        @Override
                        public void call() {
                            postAnswerComment(finalToken,isUserLogin);
                        }
                    });
                }
            }else {
                AppUtils.makeText(baseActivity, Constants.NEED_TO_LOGIN);
            }
        }
    }

    private void postAnswerComment(String finalToken, int isUserLogin) {
        AppUtils.hideKeyBoard(baseActivity,rootView);
        String text = etAnsComment.getText().toString();
        long userId = pref.getUserID();
        // Empty text is rejected before any network check, so no request is made and the button
        // state is left unchanged.
        if (!AppUtils.isEmpty(text)) {
            if (AppUtils.isInternetAllowed(baseActivity)) {
                // Hides the button before the call so it cannot be tapped again while this request
                // runs.
                changSendingState(View.VISIBLE);
                // Both branches build a model from the same target id, user id and text. Only the
                // endpoint and model type differ, and both calls return the same response type.
                if (isComments()){
                    NewCommentModel ncm = new NewCommentModel(id,userId,text);
                    request = application.getClient().postComment(finalToken,isUserLogin,ncm);
                }else {
                    NewAnswerModel nam = new NewAnswerModel(id,userId,text);
                    request = application.getClient().postAnswer(finalToken,isUserLogin,nam);
                }
                request.enqueue(new Callback<ResNewAnswerComment>() {
                    @Override
                    public void onResponse(Call<ResNewAnswerComment> call, Response<ResNewAnswerComment> response) {
                        // Restores the button first so it comes back whatever the outcome.
                        changSendingState(View.GONE);
                        if (response.isSuccessful() && response.body()!=null){
                            if (!AppUtils.isEmpty(response.body().message)){
                                AppUtils.makeText(baseActivity, response.body().message,Toast.LENGTH_LONG);
                            }
                            // The server message is shown whenever present. The result is only
                            // passed back when the body flags a response and its status equals the
                            // success code, compared ignoring case.
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)){
                                updateQuestion(response.body());
                            }
                        }else{
                            AppUtils.makeText(baseActivity, application.getString(R.string.please_try_again_eng_text),Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResNewAnswerComment> call, Throwable t) {
                        changSendingState(View.GONE);
                        t.printStackTrace();
                        // The exception message is prefixed to the retry text with no separator
                        // between them.
                        AppUtils.makeText(baseActivity, AppUtils.getExceptionMessage(t) + application.getString(R.string.please_try_again_eng_text),Toast.LENGTH_LONG);
                    }
                });
            }else {
                AppUtils.makeText(baseActivity, application.getString(R.string.no_internet_connection_text),Toast.LENGTH_LONG);
            }
        } else {
            AppUtils.makeText(baseActivity, application.getString(R.string.type_some_text));
        }
    }

    private void updateQuestion(ResNewAnswerComment body) {
        AppUtils.makeText(baseActivity,body.message);
        // Without data there is nothing to return, but the screen still closes.
        if (body.data!=null){
            setResult(body);
        }
        baseActivity.onBackPressed();
    }

    /**
     * Builds the new item locally from the response so the caller can insert it without
     * refetching. The name comes from preferences and the posted time is a fixed "one second ago"
     * string.
     */
    private void setResult(ResNewAnswerComment data) {
        UserInfoModel userInfo = new UserInfoModel();
        userInfo.name = pref.getUserName();
        userInfo.userId = data.data.userId;
        userInfo.userNameColor = AppUtils.generateRandomColor(userInfo.name);
        // The stored profile picture is used only when the server's user id matches the signed-in
        // user; otherwise it stays unset.
        if (data.data.userId == pref.getUserID()){
            userInfo.profilePic = pref.getUserPic();
        }
        Intent intent = new Intent();
        if (isComments()){
            CommentsModel cm = new CommentsModel();
            cm.id=data.data.id;
            cm.postId=data.data.postId;
            cm.comment=data.data.comment;
            cm.user = userInfo;
            cm.postedAt = application.getString(R.string.one_second_ago_text);
            // Comment mode returns the item under "answer_comments" and answer mode under
            // "question_answer", so the caller must read the key that matches the screen id it
            // sent.
            intent.putExtra("answer_comments",cm);
        }else {
            AnswersModel am = new AnswersModel();
            am.id=data.data.id;
            // The response's post id and comment fields are reused as the answer's question id and
            // body.
            am.questionId=data.data.postId;
            am.body=data.data.comment;
            am.user = userInfo;
            am.postedAt = application.getString(R.string.one_second_ago_text);
            intent.putExtra("question_answer",am);
        }
        baseActivity.setResult(Activity.RESULT_OK,intent);
    }

    // The state is applied to the progress bar; the button takes the opposite visibility.
    private void changSendingState(int state){
        if (state == View.VISIBLE){
            btnAnsComment.setVisibility(View.GONE);
        }else {
            btnAnsComment.setVisibility(View.VISIBLE);
        }
        pbAnsComment.setVisibility(state);
    }

    @Override
    public void onStop() {
        // Cancels a call still in flight when the fragment stops. For an enqueued Retrofit call,
        // this ends in onFailure rather than onResponse.
        if (request != null) {
            request.cancel();
        }
        super.onStop();
    }
}

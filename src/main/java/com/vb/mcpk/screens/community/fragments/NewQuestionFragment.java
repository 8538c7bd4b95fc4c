/*
 * Lets a user ask a new community question or edit an existing one, with a screen id extra from
 * the host activity's intent picking the mode. Each onCreateView binds the header with the user's
 * avatar or initial. In edit mode it also relabels the button and fills the fields from the passed
 * question. A click checks email verification, then postQuestion validates the title and sends a
 * create or edit request through the API client. On a success status it leaves the screen, sets a
 * refresh flag and asks the host to switch to the community view.
 */
package com.vb.mcpk.screens.community.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.NewQuestionsModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.resservice.ResGeneral;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewQuestionFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Screen id: 4 puts the form in edit mode, 3 posts a new question, and any other value sends
     * an edit. It defaults to 1 when extras exist but lack the key.
     */
    private int type;
    /**
     * Question being edited; read in edit mode for the form values and by the edit request for its
     * id.
     */
    private QuestionModel questionItem;
    private EditText edQuestion;
    private EditText etDescription;
    private ProgressBar pbNewQuestion;
    private AppCompatButton btnAskCommunity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    private void getExtras() {
        Bundle bundle = baseActivity.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("screen_id", 1);
            questionItem = bundle.getParcelable("question_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, but init() below runs on every call, re-binding
        // the views and the header each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_question, container, false);
        }
        init();
        // Edit mode needs questionItem from the extras, because setValues and the edit request
        // both read it.
        if (type == 4) {
            btnAskCommunity.setText(R.string.update_text);
            setValues();
        }
        return rootView;
    }

    private void setValues() {
        edQuestion.setText(questionItem.question);
        etDescription.setText(questionItem.description);
    }

    private void init() {
        TextView tvProfile = rootView.findViewById(R.id.tv_profile);
        CircleImageView civProfileImage = rootView.findViewById(R.id.civ_profile_image);
        TextView tvUserName = rootView.findViewById(R.id.tv_user_name);
        int isUserLogin = pref.isUserLogin();
        // Guests get the app name as their display name and an empty picture path.
        String userName = "", userPic = "";
        if (isUserLogin == Constants.USER_LOGGED_IN) {
            userName = AppUtils.camelCase(pref.getUserName());
            userPic = pref.getUserPic();
        } else {
            userName = AppUtils.camelCase(getString(R.string.app_name));
        }
        // name and color are effectively final copies so the anonymous image callback can read
        // them; userName itself is reassigned above.
        String name = userName;
        int color = AppUtils.generateRandomColor(name);
        AppUtils.loadImage(baseActivity, userPic, R.drawable.ic_sooper_chef, civProfileImage, new GeneralInterface.OnCallback() {
            @Override
            public void onSuccess() {
                tvProfile.setVisibility(View.GONE);
                civProfileImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                // On load failure the picture is swapped for a text badge holding the first letter
                // (for example "guest" shows "G") on a circle tinted with the name's colour. The
                // cast assumes the badge background is a GradientDrawable.
                if (!AppUtils.isEmpty(name)) {
                    tvProfile.setVisibility(View.VISIBLE);
                    civProfileImage.setVisibility(View.GONE);
                    tvProfile.setText(name.toUpperCase().substring(0, 1));
                    GradientDrawable bg = (GradientDrawable) tvProfile.getBackground();
                    bg.setColor(color);
                }
            }
        });
        // The name is camel-cased again before the asks text is appended.
        tvUserName.setText(AppUtils.camelCase(name) + getString(R.string.asks_text));
        pbNewQuestion = rootView.findViewById(R.id.pb_new_question);
        edQuestion = rootView.findViewById(R.id.et_question_title);
        etDescription = rootView.findViewById(R.id.et_question_body);
        btnAskCommunity = rootView.findViewById(R.id.btn_ask_question);
        btnAskCommunity.setOnClickListener(this);
    }

    @Override
    public void onInternetConnectionChange(boolean isConnected) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ask_question) {
            // Unlike answers and comments, only verification is checked here; a guest still posts
            // using the default token set below.
            if (pref.isVerified() == Constants.EMAIL_VERIFIED){
                postQuestion();
            }else {
                baseActivity.checkUserIsVerified(new GeneralInterface.Callable() {
                    @Override
                    public void call() {
                        postQuestion();
                    }
                });
            }

        }
    }

    private void postQuestion() {
        AppUtils.hideKeyBoard(baseActivity, rootView);
        String question = edQuestion.getText().toString();
        String description = etDescription.getText().toString();
        // Only the title is required; the description may be empty.
        if (isCommunityValid(question)) {
            if (AppUtils.isInternetAllowed(baseActivity)) {
                pbNewQuestion.setVisibility(View.VISIBLE);
                // Defaults to the app token, and is replaced by the login token only for a
                // logged-in user.
                String token = AppUtils.getToken();
                int isUserLogin = pref.isUserLogin();
                if (isUserLogin == Constants.USER_LOGGED_IN) {
                    token = pref.getLoginToken();
                }
                Call<ResGeneral> newQuestion;
                // The edit branch uses the constructor that takes questionItem.id, so it needs
                // questionItem to be set.
                if (type == 3) {
                    NewQuestionsModel nqModel = new NewQuestionsModel(question, description , pref.getUserID());
                    newQuestion = application.getClient().newQuestion(token, isUserLogin, nqModel);
                } else {
                   NewQuestionsModel nqModel = new NewQuestionsModel(question,questionItem.id, description , pref.getUserID());
                    newQuestion = application.getClient().editQuestion(token, isUserLogin, nqModel);
                }
                newQuestion.enqueue(new Callback<ResGeneral>() {
                    @Override
                    public void onResponse(Call<ResGeneral> call, Response<ResGeneral> response) {
                        pbNewQuestion.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            if (!AppUtils.isEmpty(response.body().message)) {
                                AppUtils.makeText(baseActivity, response.body().message, Toast.LENGTH_LONG);
                            }
                            // The message is shown if present, but the screen only navigates when
                            // the body flags a response and the status matches the success code,
                            // compared ignoring case.
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                backToQuestion();
                            }
                        } else {
                            AppUtils.makeText(baseActivity, getString(R.string.please_try_again_text), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResGeneral> call, Throwable t) {
                        pbNewQuestion.setVisibility(View.GONE);
                        t.printStackTrace();
                        AppUtils.makeText(baseActivity, AppUtils.getExceptionMessage(t), Toast.LENGTH_LONG);
                    }
                });
            } else {
                // The spinner has not been shown on this path, so this branch and the
                // invalid-input branch leave it hidden.
                pbNewQuestion.setVisibility(View.GONE);
                AppUtils.makeText(baseActivity, getString(R.string.no_internet_connection_text), Toast.LENGTH_LONG);
            }
        } else {
            pbNewQuestion.setVisibility(View.GONE);
        }
    }

    /**
     * Pops this screen and sets CommunityActivity's static refresh flag, then asks the host to
     * switch to the community view with screen id 9.
     */
    private void backToQuestion() {
        baseActivity.onBackPressed();
        CommunityActivity.needToRefresh = true;
        baseActivity.changeToCommunity(null, 9, true);

    }

    /**
     * Shows its own toast on failure, so callers only need to skip the request.
     */
    private boolean isCommunityValid(String ques) {
        if (AppUtils.isEmpty(ques)) {
            AppUtils.makeText(baseActivity, "Please enter valid question", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }
}

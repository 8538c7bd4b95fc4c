/*
 * Collects a feedback message, a name and a phone number, plus an email for recipe feedback, and
 * sends them in one of two ways chosen by the "screen_id" extra. App feedback (-5) and error
 * reports (1) become an email body: contact lines and device details are appended, and
 * AppUtils.sendEmail is called after a short delay. Recipe feedback (-17) is validated and posted
 * to the server as a FeedbackModel through the Retrofit client, and the host activity closes when
 * the server reports success. The fragment reads the same extras as its host activity, plus the
 * URL, post title and id.
 */
package com.vb.mcpk.screens.feedback.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.FeedbackModel;
import com.vb.mcpk.resservice.ResGeneral;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.webservices.ServerConstants;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached so a later onCreateView returns the same view, and init runs only once per fragment
     * instance.
     */
    private View rootView;
    private AppCompatEditText etFeedback, etName, etEmail, etPhoneNo;
    private TextView tvTitle;
    private AppCompatButton btnSend;
    private ProgressBar pbFeedback;
    private final String TYPE_REPORT = "Type Your Report";
    private final String SEND_REPORT = "Send Report";
    /**
     * Kept so that a new recipe send can cancel a call that is still in flight.
     */
    private Call<ResGeneral> request;
    /**
     * Milliseconds to wait after hiding the keyboard before the email is handed off.
     */
    private long delay = 500;
    // -5: app feedback, -17: recipe feedback, 1: error report
    private int feedbackType = -5;
    /**
     * Appended to the device info at the end of an emailed body.
     */
    private String requestedURL ="";
    /**
     * Used in the recipe title, hint and subject. postId is sent as the FeedbackModel's postId.
     */
    private String postTitle = "";
    private long postId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
    }

    private void getExtras() {
        // Reads from the host activity's intent. Missing keys fall back to -5, empty strings and
        // 0.
        Bundle extras = baseActivity.getIntent().getExtras();
        if(extras!=null){
            feedbackType = extras.getInt("screen_id", -5);
            requestedURL = extras.getString("requested_url", "");
            postTitle = extras.getString("post_title", "");
            postId = extras.getLong("id", 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
            init();
        }
        return rootView;
    }

    private void init() {
        etFeedback = rootView.findViewById(R.id.aet_feedback);
        etName = rootView.findViewById(R.id.aet_name);
        etEmail = rootView.findViewById(R.id.aet_email);
        etPhoneNo = rootView.findViewById(R.id.aet_phone_no);
        CardView emailCard = rootView.findViewById(R.id.cv_email);

        // A logged-in user gets email and name prefilled from preferences.
        if(pref.isUserLogin()==Constants.USER_LOGGED_IN){
            etEmail.setText(pref.getEmail());
            etName.setText(pref.getUserName());
        }

        etEmail.setHint(R.string.type_your_email_address_text);

        etFeedback = rootView.findViewById(R.id.aet_feedback);

        etName = rootView.findViewById(R.id.aet_name);
        etName.setHint(getString(R.string.type_your_name_optional_text));

        tvTitle = rootView.findViewById(R.id.tv_title);
        etPhoneNo.requestFocus();
        btnSend = rootView.findViewById(R.id.btn_send);
        // Must run after tvTitle, etFeedback, etName and btnSend are assigned, because it writes
        // to all four.
        setTextMessages();
        btnSend.setOnClickListener(this);
        pbFeedback = rootView.findViewById(R.id.pb_feedback);

        // Runs after setTextMessages, so for recipe feedback the required-name hint replaces the
        // optional one. The email card is shown only for that type, the only one whose email is
        // validated.
        if(feedbackType==-17){
            emailCard.setVisibility(View.VISIBLE);
            etName.setHint(R.string.type_your_name_text);
        }else{
            emailCard.setVisibility(View.GONE);
        }
    }

    private void setTextMessages() {
        // A type other than -5, 1 or -17 keeps the layout's own title and feedback hint.
        if (feedbackType == -5) {
            tvTitle.setText(getString(R.string.feedback_to_improve_text));
            etFeedback.setHint(getString(R.string.type_feedback_text));
        } else if (feedbackType == 1) {
            tvTitle.setText(Constants.REPORT_ERROR);
            etFeedback.setHint(TYPE_REPORT);
        }else if (feedbackType == -17) {
            // With an empty postTitle, the title is just the resource text.
            String feedbackText = getString(R.string.recipe_feedback_text) + postTitle;
            tvTitle.setText(feedbackText);
            if (!AppUtils.isEmpty(postTitle)) {
                etFeedback.setHint(getString(R.string.type_feedback_text) + " for " + postTitle);
            } else {
                etFeedback.setHint(getString(R.string.type_feedback_text));
            }
        }
        etName.setHint(getString(R.string.type_your_name_optional_text));
        btnSend.setText(getString(R.string.send_text));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send) {
            // Recipe feedback goes to the server; every other type goes out by email.
            if(feedbackType==-17) {
                sendRecipeFeedback();
            }else{
                String feedback = etFeedback.getText().toString();
                String phone = etPhoneNo.getText().toString();
                String name = etName.getText().toString();
                // The name goes into the body only when given; the phone always does.
                if (!AppUtils.isEmpty(name)) {
                    // For example, name "Ann" and phone "555" append "From: Ann" and " Phone #:
                    // 555" after a blank line.
                    feedback += "\n \nFrom: " + name + "\n Phone #: " + phone;
                } else {
                    feedback += "\n \nPhone #: " + phone;
                }
                final String finalBody = feedback;
                // Phone and message are required here, while the name is optional.
                if (canPostFeedback()) {
                    AppUtils.hideKeyBoard(baseActivity, baseActivity.getWindow().getDecorView());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String subject = Constants.FEED_BACK_SUBJECT;
                            String title = application.getString(R.string.send_text);

                            // Error reports use the report subject and button title; otherwise the
                            // feedback subject and the send text stay.
                            if (feedbackType == 1) {
                                subject = Constants.REPORT_SUBJECT;
                                title = SEND_REPORT;
                            }else if (feedbackType == -17) {
                                if(!AppUtils.isEmpty(postTitle)) {
                                    subject = getString(R.string.recipe_feedback_text) + postTitle;
                                }else{
                                    subject = getString(R.string.feedback_to_improve_text);
                                }
                            }
                            // Request code 1 matches the host's onActivityResult, which shows a
                            // thank-you and closes. Device details are added at the end of the
                            // body.
                            AppUtils.sendEmail(baseActivity,1,title , subject, finalBody + getMobileDeviceInfo());
                        }
                    }, delay);
                }
            }

        }
    }

    private boolean canPostFeedback() {
        // An empty phone shows an inline error on the field. An empty message just returns false
        // with no message.
        if (AppUtils.isEmpty(etPhoneNo.getText().toString())) {
            etPhoneNo.setError(baseActivity.getString(R.string.enter_valid_phone_text));
            return false;
        } else if (AppUtils.isEmpty(etFeedback.getText().toString())) {
            return false;
        }
        return true;
    }
    
    private void sendRecipeFeedback() {
        // Without a connection, nothing is validated and only a toast is shown.
        if(AppUtils.isInternetAllowed(baseActivity)){
            if(isFeedbackValid()){
                //Cancel the previous request
                if(request!=null){
                    request.cancel();
                }
                // The default token from AppUtils is replaced by the stored login token when the
                // user is logged in. The login type is sent along with it.
                String token = AppUtils.getToken();
                int loginType = pref.isUserLogin();
                if (loginType == Constants.USER_LOGGED_IN) {
                    token = pref.getLoginToken();
                }
                // Shown before the call is enqueued. Hidden in onResponse, and in onFailure only
                // when the call was not cancelled.
                pbFeedback.setVisibility(View.VISIBLE);
                FeedbackModel feedbackModel = new FeedbackModel();
                feedbackModel.postId = postId;
                feedbackModel.email = etEmail.getText().toString();
                feedbackModel.name = etName.getText().toString();
                feedbackModel.feedback = etFeedback.getText().toString();
                feedbackModel.phone = etPhoneNo.getText().toString();
                request = application.getClient().postFeedback(token,loginType,feedbackModel);
                request.enqueue(new Callback<ResGeneral>() {
                    @Override
                    public void onResponse(Call<ResGeneral> call, Response<ResGeneral> response) {
                        pbFeedback.setVisibility(View.GONE);
                        if(response.isSuccessful() && response.body()!=null){
                            if(response.body()!=null){
                                // The server's message is shown whatever the outcome. The screen
                                // closes only when isResponse is true and status matches
                                // SUCCESS_CODE ignoring case, so other replies leave the form open
                                // for another try.
                                AppUtils.makeText(baseActivity,response.body().message);
                                if(response.body().isResponse
                                        && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)){
                                    baseActivity.finish();
                                }
                            }
                        }else{
                            // A non-2xx response or an empty body shows the HTTP status message.
                            AppUtils.makeText(baseActivity,response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResGeneral> call, Throwable t) {
                        t.printStackTrace();
                        // Deliberate cancellations stay silent and leave the progress bar to the
                        // newer request. Only real failures hide it and show the error text.
                        if(!call.isCanceled()){
                            pbFeedback.setVisibility(View.GONE);
                            AppUtils.makeText(baseActivity,t.getMessage());
                        }
                    }
                });
            }
        }else{
            AppUtils.makeText(baseActivity,application.getString(R.string.internet_not_working_text));
        }
    }

    private boolean isFeedbackValid() {
        // Fields are checked in the order name, email, phone, message. The first failure shows its
        // toast and stops, so only one message appears at a time.
        if(AppUtils.isEmpty(etName.getText().toString())){
            AppUtils.makeText(baseActivity,application.getString(R.string.valid_name_text));
            return false;
        }else if(!AppUtils.isEmailValid(etEmail.getText().toString())){
            AppUtils.makeText(baseActivity,application.getString(R.string.valid_email_text));
            return false;
        }else if(AppUtils.isEmpty(etPhoneNo.getText().toString())){
            AppUtils.makeText(baseActivity,application.getString(R.string.enter_valid_phone_text));
            return false;
        }
        if(AppUtils.isEmpty(etFeedback.getText().toString())){
            AppUtils.makeText(baseActivity,application.getString(R.string.write_feedback_text));
            return false;
        }
        return true;
    }

    private String getMobileDeviceInfo() {
        // The leading blank lines set the device details apart from the user's text.
        String debugText = "\n\n\n\n\nSDK: "+ Build.VERSION.SDK_INT;
        debugText+="\nManufacturer: "+ Build.MANUFACTURER;
        debugText+="\nModel: "+ Build.MODEL;
        debugText+="\nProduct: "+ Build.PRODUCT;

        ActivityManager actManager = (ActivityManager) baseActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        // If the service is null, memInfo keeps its defaults and total RAM is reported as 0 MB.
        if(actManager!=null){
            actManager.getMemoryInfo(memInfo);
        }

        long totalMemory = memInfo.totalMem;
        debugText+="\nAvailable processors (cores): "+ Runtime.getRuntime().availableProcessors();
        // Both memory figures are bytes divided by 1024 twice; 4294967296 bytes of totalMem gives
        // 4096 MB.
        debugText+="\nTotal Ram for applications: "+ totalMemory / 1024 / 1024 + " MB" ;
        debugText+="\nTotal memory available to JVM (bytes): "+ Runtime.getRuntime().totalMemory() / 1024 / 1024 + " MB"  ;


        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Free space on the data partition is available blocks times block size, so 1000 blocks of
        // 4096 bytes gives 4096000 bytes before formatSize.
        debugText+="\nAvailableInternalMemorySize: "+AppUtils.formatSize(stat.getAvailableBlocks() * blockSize);
        // Empty when no "requested_url" extra was given, which leaves an empty line.
        debugText+="\n"+requestedURL ;
        debugText+="\n Internet Connected/Allowed " + AppUtils.isInternetAllowed(baseActivity);
        return debugText;
    }

    /**
     * Left empty; connectivity is checked only when a recipe send starts.
     */
    @Override
    public void onInternetConnectionChange(boolean isInternetConnected) {

    }
}

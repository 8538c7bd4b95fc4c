/*
 * One form fragment serving several modes picked by the "screen_id" argument: general login, sign
 * up, forgot password, email verification and password reset. onCreate reads the mode and token,
 * onCreateView inflates the view once, and setUpScreen reshapes the shared name, email and
 * password fields for the mode. The main button goes through userLoginServices to a mode-specific
 * validator and Retrofit call. Login, sign up, Facebook and verification all end in loginService,
 * which saves the profile through loginData and leaves through LoginActivity.moveToBackScreen.
 * Forgot and reset password use their own callbacks. pbLogin shows while work runs and is hidden
 * when the result comes back.
 */
package com.vb.mcpk.screens.login.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OneSignal;
import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.datamodels.LoginCredentialModel;
import com.vb.mcpk.datamodels.PasswordModel;
import com.vb.mcpk.datamodels.SignUpModel;
import com.vb.mcpk.datamodels.UserEmailModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.datamodels.VerifyEmailModel;
import com.vb.mcpk.resservice.ResGeneral;
import com.vb.mcpk.resservice.ResUserLogIn;
import com.vb.mcpk.screens.login.LoginActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = LoginFragment.class.getSimpleName() + " ";

    private LinearLayout llFullName;
    private AppCompatEditText etFullName;
    private TextInputLayout tilFullName;
    private AppCompatEditText etEmail;
    private TextInputLayout tilEmail;
    private ImageView ivEmail;
    private AppCompatEditText etPassword;
    private TextInputLayout tilPassword;
    private LinearLayout llPassword;
    private ImageView ivPassword;
    private ImageView ivBack;
    private Button btnFacebook;
    private Button btnLogin;
    private TextView tvOR;
    private AppCompatTextView tvForgetPassword;
    private AppCompatTextView tvNotNow;
    private ProgressBar pbLogin;
    /**
     * Mode from the "screen_id" argument; it stays -1 when no arguments are given, and setUpScreen
     * treats that like any unlisted mode by leaving the screen.
     */
    private int loginType = -1;
    /**
     * Token from the arguments, an empty string when absent; reset mode sends it with the new
     * password, and verification mode sends it as the verification token.
     */
    private String passToken;

    /**
     * The latest login-type call, shared by password login, Facebook, sign up and verification;
     * signUpService cancels a pending one before replacing it.
     */
    private Call<ResUserLogIn> request;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, so loginType and passToken are set when setUpScreen
        // runs.
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view with its typed text,
        // and init and setUpScreen do not run again, so verification is not sent twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            init();
            setUpScreen();
        }
        return rootView;
    }

    /**
     * Set up screen as per condition
     * (-9: general login, -10: sign up, -11: forget password, -12: email verify, -14: password reset)
     */
    private void setUpScreen() {
        // Every mode but general login (-9) hides the OR divider, forgot-password link and
        // Facebook button; sign up shows the last two again. Any code not listed here, -1
        // included, leaves the screen at once.
        if (loginType != -9) {
            tvOR.setVisibility(View.GONE);
            tvForgetPassword.setVisibility(View.GONE);
            btnFacebook.setVisibility(View.GONE);
            if (loginType == -11) {
                btnLogin.setText(application.getString(R.string.reset_password_text));
                llPassword.setVisibility(View.GONE);
                // Pads the top by the status bar height; reset mode does the same below.
                rootView.setPadding(0, AppUtils.getStatusBarHeight(baseActivity), 0, 0);
            } else if (loginType == -10) {
                // Sign up hides back, "not now" and the logo like the login tab, then shows the
                // title and the full-name row.
                hideViewForTabs();
                rootView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                llFullName.setVisibility(View.VISIBLE);
                btnLogin.setText(application.getString(R.string.register_text));
                btnFacebook.setVisibility(View.VISIBLE);
                tvOR.setVisibility(View.VISIBLE);
            } else if (loginType == -12) {
                AppUtils.makeText(baseActivity, "Verifying your email address");
                ivBack.setVisibility(View.GONE);
                tvNotNow.setVisibility(View.GONE);
                // The form is hidden and only the progress bar shows, so every failed verification
                // (a failed request or no connection included) must leave the screen, which
                // loginService and verifyEmailService do.
                rootView.findViewById(R.id.sv_main).setVisibility(View.GONE);
                // The progress bar stays up until loginService or verifyEmailService gets a
                // result.
                pbLogin.setVisibility(View.VISIBLE);

                // Verification starts as soon as the view is built, with no button press.
                verifyEmailService();
            } else if (loginType == -14) {
                // Reset mode reuses the email field for the new password and the password field
                // for its confirmation; restPasswordService and isPassValid read them in that
                // order.
                tilEmail.setHint("Enter Password");
                tilPassword.setHint("Confirm Password");
                // Both fields are masked and their visibility toggles turned off, so neither
                // password can be revealed.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tilPassword.setPasswordVisibilityToggleEnabled(false);
                etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                tilEmail.setPasswordVisibilityToggleEnabled(false);
                btnLogin.setText(application.getString(R.string.reset_password_text));
                ivEmail.setImageResource(R.drawable.ic_password);
                ivPassword.setImageResource(R.drawable.ic_conform_password);
                rootView.setPadding(0, AppUtils.getStatusBarHeight(baseActivity), 0, 0);
            } else {
                ((LoginActivity) baseActivity).moveToBackScreen();
            }
        } else {
            // General login shows the form with back, "not now" and the logo hidden.
            hideViewForTabs();
        }
    }

    /**
     * Hide view of login screen if login tab selected
     */
    private void hideViewForTabs() {
        ivBack.setVisibility(View.GONE);
        tvNotNow.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_sooperchef).setVisibility(View.GONE);
    }

    /**
     * Getting extras from previous screen
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults are -1 for the mode and an empty token when the keys are missing.
            loginType = bundle.getInt("screen_id", -1);
            passToken = bundle.getString(Constants.PASSWORD_TOKEN, "");
        }
    }

    /**
     * To register all views
     */
    private void init() {
        llFullName = rootView.findViewById(R.id.ll_full_name);
        etFullName = rootView.findViewById(R.id.et_full_name);
        tilFullName = rootView.findViewById(R.id.til_full_name);
        etEmail = rootView.findViewById(R.id.et_email);
        tilEmail = rootView.findViewById(R.id.til_email);
        ivEmail = rootView.findViewById(R.id.iv_email);
        etPassword = rootView.findViewById(R.id.et_password);
        tilPassword = rootView.findViewById(R.id.til_password);
        llPassword = rootView.findViewById(R.id.ll_password);
        ivPassword = rootView.findViewById(R.id.iv_password);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        btnFacebook = rootView.findViewById(R.id.btn_facebook);
        btnFacebook.setOnClickListener(this);
        btnLogin = rootView.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        tvOR = rootView.findViewById(R.id.tv_or);
        tvForgetPassword = rootView.findViewById(R.id.tv_forgot_password);
        tvForgetPassword.setOnClickListener(this);
        tvNotNow = rootView.findViewById(R.id.tv_not_now);
        tvNotNow.setOnClickListener(this);
        pbLogin = rootView.findViewById(R.id.pb_login);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                // Opens a new instance of this fragment in forgot-password mode (-11) through
                // getInstance.
                baseActivity.changeFragment(getInstance(-11), true, true);
                break;
            case R.id.tv_not_now:
                // Sets the same flag loginData sets after a real login, then leaves without
                // signing in.
                pref.setLoginAppearance(true);
                ((LoginActivity) baseActivity).moveToBackScreen();
                break;
            case R.id.iv_back:
                baseActivity.onBackPressed();
                break;
            case R.id.btn_login:
                // What the main button does depends on loginType; see userLoginServices.
                userLoginServices();
                break;
            case R.id.btn_facebook:
                loginFacebook();
                break;
        }
    }

    /**
     * To handle facebook login
     */
    private void loginFacebook() {
        // A toast and a hidden keyboard come first; only the success callback is handled here.
        AppUtils.makeText(baseActivity, Constants.LOGIN_WITH_FACEBOOK);
        AppUtils.hideKeyBoard(baseActivity, rootView);
        baseActivity.initFaceBook(new GeneralInterface.OnFacebookListener() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppUtils.makeText(baseActivity, Constants.GETTING_USER_INFO);
                // The progress bar stays up until loginService finishes or the JSON parsing below
                // fails.
                pbLogin.setVisibility(View.VISIBLE);
                getProfile(loginResult);
            }
        });
    }

    /**
     * To get user facebook profile if login success
     *
     * @param loginResult login result
     */
    private void getProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        // The profile is read from the response object rather than the callback's
                        // jsonObject parameter.
                        JSONObject object = response.getJSONObject();
                        // A Graph error shows its message and sends nothing to the server.
                        if (response.getError() != null) {
                            AppUtils.makeText(baseActivity, response.getError().getErrorMessage());
                        } else if (object != null) {
                            try {
                                // Each getString throws JSONException when its field is missing,
                                // and the catch below uses the message to tell a missing email
                                // from other missing fields.
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String imgUrl = object.getJSONObject("picture").
                                        getJSONObject(Constants.DATA_TEXT).getString(Constants.URL_TEXT);
                                String email = object.getString("email");

                                LoginCredentialModel model = new LoginCredentialModel(email, id, name, imgUrl);
                                String authToken = AppUtils.getToken();
                                // Kept in the shared request field; isFromFB true keeps the
                                // sign-up toast about a verification email from showing.
                                LoginFragment.this.request = application.getClient().fbUserLogin(authToken,
                                        Constants.GENERAL_TOKEN_TYPE, model);
                                loginService(LoginFragment.this.request, false, true);
                            } catch (JSONException e) {
                                pbLogin.setVisibility(View.GONE);
                                // A missing email gives a message naming the "email" key, so it
                                // gets the more specific toast.
                                if (e.getMessage().contains("email"))
                                    AppUtils.makeText(baseActivity, Constants.CANT_GET_EMAIL, Toast.LENGTH_LONG);
                                else
                                    AppUtils.makeText(baseActivity, Constants.CANT_LOGIN_FACEBOOK, Toast.LENGTH_LONG);
                                e.printStackTrace();
                            }
                        }
                    }
                });
        Bundle bundle = new Bundle();
        // Asks for exactly the fields parsed above, with the picture at 512 by 512.
        bundle.putString("fields", "id, email,name ,picture.width(512).height(512)");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * To perform login operation with multiple services depend on login type
     */
    private void userLoginServices() {
        // The progress bar shows before validation; each branch hides it again if its input is
        // rejected.
        pbLogin.setVisibility(View.VISIBLE);
        AppUtils.hideKeyBoard(baseActivity, rootView);
        // -10 signs up, -11 requests a reset email, -14 sets a new password, and any other mode,
        // -9 and -12 included, does an email and password login.
        if (loginType == -10)
            signUpService();
        else if (loginType == -11)
            forgetPasswordService();
        else if (loginType == -14)
            restPasswordService();
        else
            determineLoginWay();
    }

    /**
     * To perform login with email and password
     */
    private void determineLoginWay() {
        String email = etEmail.getText().toString().replaceAll(" ", "");
        String pass = etPassword.getText().toString();
        if (isLoginValid(email, pass)) {
            LoginCredentialModel model = new LoginCredentialModel(email, pass);
            String authToken = AppUtils.getToken();
            request = application.getClient().userLogin(authToken, Constants.GENERAL_TOKEN_TYPE, model);
            loginService(request, false, false);
        } else {
            pbLogin.setVisibility(View.GONE);
        }
    }


    /**
     * To set new password on server using the password token
     */
    private void restPasswordService() {
        // In reset mode the email field holds the new password and the password field the
        // confirmation.
        String password = etEmail.getText().toString();
        String confirmPassword = etPassword.getText().toString();
        if (isPassValid(password, confirmPassword)) {
            if (AppUtils.isInternetAllowed(baseActivity)) {
                PasswordModel model = new PasswordModel(password, confirmPassword, passToken);
                String authToken = AppUtils.getToken();
                Call<ResGeneral> call = application.getClient().resetPassword(authToken,
                        Constants.GENERAL_TOKEN_TYPE, model);
                call.enqueue(new Callback<ResGeneral>() {
                    @Override
                    public void onResponse(Call<ResGeneral> call, Response<ResGeneral> response) {
                        pbLogin.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            if (!AppUtils.isEmpty(response.body().message))
                                AppUtils.makeText(baseActivity, response.body().message, Toast.LENGTH_LONG);
                            // The server message shows whenever present, but only a success status
                            // replaces this screen with fresh login tabs.
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                baseActivity.changeFragment(new LoginTabsFragment(), false, false);
                            }
                        } else {
                            AppUtils.makeText(baseActivity, getString(R.string.please_try_again_text));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResGeneral> call, Throwable t) {
                        pbLogin.setVisibility(View.GONE);
                        AppUtils.makeText(baseActivity, AppUtils.getExceptionMessage(t), Toast.LENGTH_LONG);
                    }
                });
            } else {
                // With no connection the call is never made.
                pbLogin.setVisibility(View.GONE);
                AppUtils.makeText(baseActivity, getString(R.string.no_internet_connection_text), Toast.LENGTH_LONG);
            }
        } else {
            pbLogin.setVisibility(View.GONE);
        }
    }

    /**
     * To communicate server and perform login
     *
     * @param call a request object of retrofit to call server
     */
    private void loginService(Call<ResUserLogIn> call, boolean isForVerifyEmail, boolean isFromFB) {
        // Shown again here because the Facebook and verification paths reach this method without
        // passing through userLoginServices.
        pbLogin.setVisibility(View.VISIBLE);
        // With no connection nothing is sent, and the verification screen stays on its progress
        // state unless the caller handles it, as verifyEmailService does.
        if (AppUtils.isInternetAllowed(baseActivity)) {
            call.enqueue(new Callback<ResUserLogIn>() {
                @Override
                public void onResponse(Call<ResUserLogIn> call, Response<ResUserLogIn> response) {
                    pbLogin.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null) {
                        // Success needs both isResponse and a status equal to SUCCESS_CODE,
                        // ignoring case.
                        if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                            if (response.body().data != null) {
                                // loginData stores the profile and leaves the screen first;
                                // visitor info and the push token are then updated from the same
                                // data.
                                loginData(response.body().data);
                                application.updateVisitorInfo(response.body().data);
                                application.updateOneSignalToken();
                                // Sign-up mode also runs Facebook logins, since the Facebook
                                // button shows there, so isFromFB keeps this toast to email
                                // sign-ups.
                                if (loginType == -10 && !isFromFB)
                                    AppUtils.makeText(baseActivity, Constants.VERIFY_EMAIL_SENT_TEXT, Toast.LENGTH_LONG);
                                if (isForVerifyEmail)
                                    AppUtils.makeText(baseActivity, Constants.EMAIL_VERIFIED_TEXT);
                            } else if (!AppUtils.isEmpty(response.body().message)) {
                                // A success with no user data only leaves the screen in
                                // verification mode; other modes stay on the form and show the
                                // message.
                                if (isForVerifyEmail)
                                    ((LoginActivity) baseActivity).moveToBackScreen();
                                AppUtils.makeText(baseActivity, response.body().message, Toast.LENGTH_LONG);
                            }
                        } else {
                            // A failed status leaves the screen only in verification mode, since
                            // its form is hidden; other modes stay so the user can retry.
                            if (isForVerifyEmail)
                                ((LoginActivity) baseActivity).moveToBackScreen();
                            if (!AppUtils.isEmpty(response.body().message))
                                AppUtils.makeText(baseActivity, response.body().message, Toast.LENGTH_LONG);
                        }
                    } else {
                        if (isForVerifyEmail)
                            ((LoginActivity) baseActivity).moveToBackScreen();
                        AppUtils.makeText(baseActivity, getString(R.string.please_try_again_text));
                    }
                }

                @Override
                public void onFailure(Call<ResUserLogIn> call, Throwable t) {
                    pbLogin.setVisibility(View.GONE);
                    // A network failure follows the same rule: verification leaves, other modes
                    // stay on the form.
                    if (isForVerifyEmail)
                        ((LoginActivity) baseActivity).moveToBackScreen();
                    AppUtils.makeText(baseActivity, AppUtils.getExceptionMessage(t), Toast.LENGTH_LONG);
                }
            });
        } else {
            pbLogin.setVisibility(View.GONE);
            AppUtils.makeText(baseActivity, getString(R.string.no_internet_connection_text), Toast.LENGTH_LONG);
        }
    }

    /**
     * Storing user information after login and move back
     *
     * @param data login user data
     */
    private void loginData(UserInfoModel data) {
        // The profile is saved, the user is marked logged in with the value ChatActivity checks,
        // the login screen is marked as seen, and then the activity moves back.
        baseActivity.updateProfile(data);
        pref.setUserLogin(Constants.USER_LOGGED_IN);
        pref.setLoginAppearance(true);
        ((LoginActivity) baseActivity).moveToBackScreen();
    }

    /**
     * To validate login credentials before sending to server
     *
     * @param email    email of user
     * @param password password of user
     * @return isValid
     */
    private boolean isLoginValid(String email, String password) {
        if (AppUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(application.getString(R.string.valid_email_text));
            tilEmail.requestFocus();
            return false;
        }
        // The error is cleared once the field passes, so a fixed email no longer shows it.
        tilEmail.setError("");
        tilEmail.setErrorEnabled(false);

        // Login only needs a non-empty password, with no length rule, unlike sign up and reset.
        if (AppUtils.isEmpty(password)) {
            tilPassword.setError(application.getString(R.string.valid_password_text));
            tilPassword.requestFocus();
            return false;
        }

        tilPassword.setError("");
        tilPassword.setErrorEnabled(false);
        return true;
    }

    /**
     * To verify user email
     */
    private void verifyEmailService() {
        if (AppUtils.isInternetAllowed(baseActivity)) {
            String authToken = AppUtils.getToken();
            // passToken from the arguments is sent as the verification token.
            VerifyEmailModel model = new VerifyEmailModel(passToken);
            request = application.getClient().verifyEmail(authToken, Constants.GENERAL_TOKEN_TYPE, model);
            loginService(request, true, false);
        } else {
            // Without a connection verification cannot run, so the screen is left at once.
            pbLogin.setVisibility(View.GONE);
            ((LoginActivity) baseActivity).moveToBackScreen();
            AppUtils.makeText(baseActivity, getString(R.string.no_internet_connection_text), Toast.LENGTH_LONG);
        }
    }

    /**
     * To check pass before sending to server
     *
     * @param password        user password
     * @param confirmPassword user confirm password to match with the first one
     * @return is valid on not
     */
    private boolean isPassValid(String password, String confirmPassword) {
        // Checked in order: password empty, password under 6, confirmation empty, no match,
        // confirmation under 6; the first failure sets an error and returns.
        if (AppUtils.isEmpty(password)) {
            tilEmail.setError(application.getString(R.string.valid_password_text));
            tilEmail.requestFocus();
            return false;
        }

        // Six characters at least: "abc12" fails here, "abc123" passes.
        if (password.length() < 6) {
            tilEmail.setError(application.getString(R.string.at_least_password_text));
            tilEmail.requestFocus();
            return false;
        }
        tilEmail.setError("");

        if (AppUtils.isEmpty(confirmPassword)) {
            tilPassword.setError(application.getString(R.string.valid_password_text));
            tilPassword.requestFocus();
            return false;
        }

        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!password.equals(confirmPassword)) {
            tilPassword.setError(getString(R.string.password_not_matched_text));
            tilPassword.requestFocus();
            return false;
        }

        if (confirmPassword.length() < 6) {
            tilPassword.setError(application.getString(R.string.at_least_password_text));
            tilPassword.requestFocus();
            return false;
        }
        tilPassword.setError("");
        tilPassword.setErrorEnabled(false);
        return true;
    }

    /**
     * Sending sign up services, if user added all credentials by user
     */
    private void signUpService() {
        String fullName = etFullName.getText().toString();
        String email = etEmail.getText().toString().replaceAll(" ", "");
        String password = etPassword.getText().toString();
        if (isSignUpValid(fullName, email, password)) {
            // The request is built only inside this callback, so the push user id goes with the
            // sign-up; the progress bar stays up until it runs.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    String authToken = AppUtils.getToken();
                    SignUpModel model = new SignUpModel(fullName, email, password, userId);
                    // A pending request is cancelled before the field is replaced, so only the
                    // latest call is kept.
                    if (request != null)
                        request.cancel();
                    request = application.getClient().registration(authToken, Constants.GENERAL_TOKEN_TYPE, model);
                    loginService(request, false, false);
                }
            });
        } else {
            pbLogin.setVisibility(View.GONE);
        }
    }

    /**
     * To validate credentials that will use for sign up
     *
     * @param fullName name of user
     * @param email    email of user
     * @param password password of user
     * @return is valid on not depend on given information
     */
    private boolean isSignUpValid(String fullName, String email, String password) {
        // Checked in order: name, email, then a password of at least 6 characters; only the first
        // failing field gets an error.
        if (AppUtils.isEmpty(fullName)) {
            tilFullName.setError(application.getString(R.string.valid_name_text));
            tilFullName.requestFocus();
            return false;
        }
        tilFullName.setError("");

        if (AppUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(application.getString(R.string.valid_email_text));
            tilEmail.requestFocus();
            return false;
        }
        tilEmail.setError("");
        tilEmail.setErrorEnabled(false);

        if (AppUtils.isEmpty(password)) {
            tilPassword.setError(application.getString(R.string.valid_password_text));
            tilPassword.requestFocus();
            return false;
        }

        if (password.length() < 6) {
            tilPassword.setError(application.getString(R.string.at_least_password_text));
            tilPassword.requestFocus();
            return false;
        }

        tilPassword.setError("");
        return true;
    }

    /**
     * To request a password change against user email account
     */
    private void forgetPasswordService() {
        // Spaces are removed from the email before validation, as at login.
        String email = etEmail.getText().toString().replaceAll(" ", "");
        if (isValidEmail(email)) {
            if (AppUtils.isInternetAllowed(baseActivity)) {
                String authToken = AppUtils.getToken();
                UserEmailModel model = new UserEmailModel(email);
                Call<ResGeneral> call = application.getClient().forgetPassword(authToken, Constants.GENERAL_TOKEN_TYPE, model);
                call.enqueue(new Callback<ResGeneral>() {
                    @Override
                    public void onResponse(Call<ResGeneral> call, Response<ResGeneral> response) {
                        pbLogin.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            if (!AppUtils.isEmpty(response.body().message))
                                AppUtils.makeText(baseActivity, response.body().message, Toast.LENGTH_LONG);
                            if (response.body().isResponse && response.body().status.equalsIgnoreCase(ServerConstants.SUCCESS_CODE)) {
                                // On success the forgot-password screen is popped, returning to
                                // the screen that opened it.
                                baseActivity.onBackPressed();
                            }
                        } else {
                            AppUtils.makeText(baseActivity, getString(R.string.please_try_again_text),
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResGeneral> call, Throwable t) {
                        pbLogin.setVisibility(View.GONE);
                        // A network failure shows the generic retry text, not the exception
                        // message.
                        AppUtils.makeText(baseActivity, application.getString(R.string.please_try_again_text), Toast.LENGTH_LONG);
                    }
                });
            } else {
                pbLogin.setVisibility(View.GONE);
                AppUtils.makeText(baseActivity, getString(R.string.no_internet_connection_text), Toast.LENGTH_LONG);
            }
        } else {
            pbLogin.setVisibility(View.GONE);
        }
    }

    /**
     * To validate email string
     *
     * @param email to validate
     * @return is valid on not
     */
    private boolean isValidEmail(String email) {
        // Same rule as login: non-empty and matching Android's EMAIL_ADDRESS pattern.
        if (AppUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tilEmail.setError(application.getString(R.string.valid_email_text));
            tilEmail.requestFocus();
            return false;
        }
        tilEmail.setError("");
        tilEmail.setErrorEnabled(false);
        return true;
    }

    /**
     * To get instance of the login fragment that can help to perform multiple operation
     * depending on given login type
     *
     * @param loginType on which kind of operation login fragment want to perform
     * @return base fragment so that this can add to container
     */
    public BaseFragment getInstance(int loginType) {
        // The new fragment gets only "screen_id", so its passToken is empty; it is an instance
        // method, called on an existing fragment.
        BaseFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("screen_id", loginType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Connection changes are not acted on here; each request checks connectivity itself before it
     * is sent.
     */
    @Override
    public void onInternetConnectionChange(boolean isConnected) {

    }
}

/*
 * Exercises LoginActivity's account flows against the test server: joining, logging in from the
 * drawer or with Facebook, forgotten and reset passwords, mailed verification links, and the check
 * made before a favourite. The helpers find the form in front (a ViewPager tab's page or the
 * screen's main_frame), set text in its fields and press its buttons. A press then waits until the
 * pb_login bar is hidden or the screen has changed. Outcomes are read from SharedPrefs, from the
 * server's token, device and mailed-link records, and from toasts and TextInputLayout errors.
 * Mailed links are opened by sending ACTION_VIEW to SplashActivity, and JUnit runs the tests in
 * name order.
 */
package com.vb.mcpk.screens.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;
import com.onesignal.OneSignal;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.SignUpModel;
import com.vb.mcpk.datamodels.UserEmailModel;
import com.vb.mcpk.datamodels.VerifyEmailModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.screens.splashscreen.SplashActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the whole drawer is laid out. */
@Config(qualifiers = "h1200dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginActivityTest extends AppTestBase {

    /**
     * The app's SharedPrefs, fetched again before each test; the assertions read login state, user
     * id, name, email and the verified flag from it.
     */
    private SharedPrefs pref;

    /**
     * Runs before every test: English so that string comparisons match, and data enabled so
     * requests go out.
     */
    @Before
    public void secondRun() {
        AppManager application = AppManager.getInstance();
        pref = application.getPref();
        pref.setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
    }

    /** From the launcher to the drawer's Login item, then its Login tab. */
    private void openLoginTabFromDrawer() {
        host.launch(launcher());
        // Waits up to 60 seconds until the main screen's drawer reports ready, since its items are
        // only tapped after that.
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity
                && ((MainActivity) host.current()).getDrawerController().isReady(), 60000));
        NavigationDrawerFragmentTest.openFromDrawer(host, getString(R.string.login_text), () -> host.current() instanceof LoginActivity);
        // The login screen opens on tabs; tapping this label brings the Login tab's page to the
        // front.
        assertTrue(host.tap(getString(R.string.login_lan_text)));
    }

    /** The start after a log-out: the launcher opens Join first. */
    private void startAtJoin() {
        // With the login-appearance flag cleared, the launcher is expected to open LoginActivity
        // on its Join form rather than the main screen.
        pref.setLoginAppearance(false);
        host.launch(launcher());
        assertTrue(host.settleUntil(() -> host.current() instanceof LoginActivity, 20000));
    }

    /** Opens a mailed link as the browser would hand it to the app. */
    private void openLink(String link) {
        // The link is the intent's data, and the intent targets SplashActivity explicitly, so link
        // handling starts from the entry screen.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /**
     * The server appends every link it mails, so the last entry belongs to the latest request; an
     * empty list would throw here.
     */
    private String lastMailedLink() {
        List<String> links = server.accounts.mailedLinks();
        return links.get(links.size() - 1);
    }

    /** The view of the login form in front: the tab's page the tabs show, else the screen's fragment. */
    private View view(int id) {
        ViewPager pager = host.current().findViewById(R.id.vp_login);
        // A shown pager means tabs: only the current page's view is searched, so same-id fields on
        // neighbouring pages are not hit. Without tabs, the single form (forgot or reset) sits in
        // main_frame.
        View root = pager != null && pager.isShown()
                ? ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView()
                : host.current().findViewById(R.id.main_frame);
        // Returns null when the form has no such view, which press relies on for pb_login.
        return root.findViewById(id);
    }

    /**
     * Sets the text directly on the view found by id, with no key events.
     */
    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps the button of the form on screen and waits until the form is no longer busy or the screen has left. */
    private void press(int id) {
        // Clearing toasts first means any toast checked after a press came from that press.
        ShadowToast.reset();
        view(id).performClick();
        // The wait ends when the screen is no longer LoginActivity, the form has no progress bar,
        // or the bar is not visible. The 20-second limit is not asserted, so the following
        // assertions decide the outcome.
        host.settleUntil(() -> !(host.current() instanceof LoginActivity) || view(R.id.pb_login) == null
                || view(R.id.pb_login).getVisibility() != View.VISIBLE, 20000);
        host.settle();
    }

    /**
     * The ids passed here are the TextInputLayout wrappers (til_), whose error text the validators
     * set.
     */
    private CharSequence error(int id) {
        return ((TextInputLayout) view(id)).getError();
    }

    /**
     * Resolves labels from the Robolectric application, so expected texts follow the strings the
     * screens use.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The first start after a log-out offers Join; a new account is logged in and told about the mail. */
    @Test
    public void joinRegistersLogsInAndMailsTheVerificationLink() {
        startAtJoin();
        type(R.id.et_full_name, "Hina Rauf");
        type(R.id.et_email, "hina@example.com");
        type(R.id.et_password, "hina1234");
        // Name, email and an eight-character password pass the local checks, so this press
        // registers with the server.
        press(R.id.btn_login);

        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(ShadowToast.showedToast(Constants.VERIFY_EMAIL_SENT_TEXT));
        assertEquals(Constants.USER_LOGGED_IN, pref.isUserLogin());
        assertEquals("Hina Rauf", pref.getUserName());
        // A fresh account stays unverified (0) until its mailed link is used.
        assertEquals(0, pref.isVerified());
        long id = pref.getUserID();
        // The token saved on the device must resolve on the server to the same user id that was
        // stored.
        assertEquals(id, server.accounts.userIdForToken(pref.getLoginToken()));
        assertTrue(lastMailedLink().contains(Constants.VERIFY_EMAIL));
        // the device (its OneSignal id) is registered with the account
        assertEquals(Long.valueOf(id), server.accounts.devices().get(OneSignal.getStandInUserId()));
    }

    /** The fields are checked before anything is sent; the server's and Facebook's refusals are shown. */
    @Test
    public void fieldErrorsAndTheServersRefusals() {
        startAtJoin();
        type(R.id.et_full_name, "Hina");
        type(R.id.et_email, "hina.example.com");
        // An address without @ is refused locally, with the message under til_email and no request
        // sent.
        press(R.id.btn_login);
        assertEquals(getString(R.string.valid_email_text), error(R.id.til_email));
        type(R.id.et_email, "new@example.com");
        // Five characters fail the length check; the six-character password below passes it and
        // reaches the server, which refuses the taken address.
        type(R.id.et_password, "12345");
        press(R.id.btn_login);
        assertEquals(getString(R.string.at_least_password_text), error(R.id.til_password));
        type(R.id.et_email, "bilal@example.com");
        type(R.id.et_password, "123456");
        press(R.id.btn_login);
        assertEquals("The email has already been taken.", ShadowToast.getTextOfLatestToast());
        // Facebook without the email can't go on
        LoginManager.setStandInUser("7002", "No Mail", null, null);
        // A Facebook profile without an email makes the app show CANT_GET_EMAIL and stay on the
        // form.
        press(R.id.btn_facebook);
        assertTrue(ShadowToast.showedToast(Constants.CANT_GET_EMAIL));

        // The Login tab has its own fields, so the first press there finds an empty email again.
        assertTrue(host.tap(getString(R.string.login_lan_text)));
        press(R.id.btn_login);
        assertEquals(getString(R.string.valid_email_text), error(R.id.til_email));
        type(R.id.et_email, "bilal@example.com");
        press(R.id.btn_login);
        assertEquals(getString(R.string.valid_password_text), error(R.id.til_password));
        type(R.id.et_password, "wrong-one");
        press(R.id.btn_login);
        // The server's refusal text is shown unchanged as a toast, both for a wrong password and
        // for an unknown address.
        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        type(R.id.et_email, "nobody@example.com");
        press(R.id.btn_login);
        assertEquals("No account was found with this email address.", ShadowToast.getTextOfLatestToast());
        // After every refusal the screen is still LoginActivity and the preferences hold no login.
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNotEquals(Constants.USER_LOGGED_IN, pref.isUserLogin());
    }

    /** Login from the drawer comes back to the main screen, whose drawer now offers Logout. */
    @Test
    public void loginFromTheDrawerReturnsToTheMainScreenLoggedIn() {
        openLoginTabFromDrawer();
        // The leading space is typed on purpose; the stored email has none, so the login form
        // trims it.
        type(R.id.et_email, " bilal@example.com");
        type(R.id.et_password, "bilal123");
        press(R.id.btn_login);

        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("bilal@example.com", pref.getEmail());
        assertEquals(pref.getUserID(), server.accounts.userIdForToken(pref.getLoginToken()));
        // The device is registered with the user now logged in
        assertTrue(host.settleUntil(() -> Long.valueOf(pref.getUserID()).equals(
                server.accounts.devices().get(OneSignal.getStandInUserId())), 20000));
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("bilal ahmed"));
        // Scrolls the drawer's menu list at most ten times until Logout is among the visible
        // texts.
        for (int i = 0; i < 10 && !host.visibleTexts().contains(getString(R.string.logout_text)); i++) {
            host.scrollDown(R.id.rv_menus);
        }
        assertTrue(host.visibleTexts().contains(getString(R.string.logout_text)));
    }

    /** Facebook gives the profile; loginFB makes the account and logs in. */
    @Test
    public void facebookLoginCreatesTheAccount() {
        // The Facebook login returns this id, name and email, so the app can create the account
        // without a form.
        LoginManager.setStandInUser("7001", "Omar Farooq", "omar@example.com", null);
        openLoginTabFromDrawer();
        press(R.id.btn_facebook);
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("Omar Farooq", pref.getUserName());
        // An account created through Facebook is verified at once, with no mailed link.
        assertEquals(Constants.EMAIL_VERIFIED, pref.isVerified());
        long id = pref.getUserID();
        assertEquals(id, server.accounts.userIdForToken(pref.getLoginToken()));
    }

    /** Forgot password sends the reset link and goes back to the tabs. */
    @Test
    public void forgotPasswordMailsTheResetLink() {
        openLoginTabFromDrawer();
        // Forgot password replaces the tabs with a single form in main_frame, whose email field
        // and button reuse the login ids.
        assertTrue(host.tap(getString(R.string.forgot_password_text)));
        type(R.id.et_email, "nobody@example.com");
        press(R.id.btn_login);
        assertEquals("We can't find a user with that email address.", ShadowToast.getTextOfLatestToast());
        // Counted after the unknown address, so the check below shows that exactly one reset link
        // was mailed.
        int mailed = server.accounts.mailedLinks().size();
        type(R.id.et_email, "sana@example.com");
        press(R.id.btn_login);
        assertEquals("We have emailed your password reset link.", ShadowToast.getTextOfLatestToast());
        assertEquals(mailed + 1, server.accounts.mailedLinks().size());
        assertTrue(lastMailedLink().contains(Constants.RESET_PASSWORD));
        // back on the tabs
        assertTrue(host.visibleTexts().contains(getString(R.string.join_text)));
    }

    /** The mailed reset link opens the reset form; the new password logs in. */
    @Test
    public void resetLinkChangesThePassword() throws Exception {
        // Requesting the reset through the app's API client puts a reset link among the mailed
        // links without going through the screens.
        AppManager.getInstance().getClient().forgetPassword(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new UserEmailModel("ayesha@example.com")).execute();
        String link = lastMailedLink();
        openLink(link);
        assertTrue(host.settleUntil(() -> host.current() instanceof LoginActivity, 20000));
        // On the reset form, et_email holds the new password and et_password its repetition. Here
        // they differ by one character, which gives the not-matched error under til_password.
        type(R.id.et_email, "fresh-pass");
        type(R.id.et_password, "fresh-pas");
        press(R.id.btn_login);
        assertEquals(getString(R.string.password_not_matched_text), error(R.id.til_password));
        type(R.id.et_password, "fresh-pass");
        press(R.id.btn_login);
        assertEquals("Your password has been reset. Please log in.", ShadowToast.getTextOfLatestToast());

        assertTrue(host.tap(getString(R.string.login_lan_text)));
        type(R.id.et_email, "ayesha@example.com");
        type(R.id.et_password, "fresh-pass");
        press(R.id.btn_login);
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(Constants.USER_LOGGED_IN, pref.isUserLogin());
    }

    /** A spent link is refused; while logged in a reset link only shows a message. */
    @Test
    public void spentResetLinkIsRefusedAndLoggedInUsersAreTold() throws Exception {
        AppManager.getInstance().getClient().forgetPassword(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new UserEmailModel("sana@example.com")).execute();
        // This is the first of two links; the second request replaces it, so this one is already
        // spent when it is opened.
        String link = lastMailedLink();
        // a newer link spends the older one
        AppManager.getInstance().getClient().forgetPassword(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new UserEmailModel("sana@example.com")).execute();
        openLink(link);
        assertTrue(host.settleUntil(() -> host.current() instanceof LoginActivity, 20000));
        type(R.id.et_email, "sana-new1");
        type(R.id.et_password, "sana-new1");
        press(R.id.btn_login);
        assertEquals("This password reset link is invalid or has already been used.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.current().getClass());

        // Logged in, the newer, still valid link does not open the form; the app returns to the
        // main screen and shows LOGOUT_TRY_AGAIN.
        logIn("sana@example.com", "sana1234");
        ShadowToast.reset();
        openLink(lastMailedLink());
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 20000));
        assertTrue(ShadowToast.showedToast(Constants.LOGOUT_TRY_AGAIN));
    }

    /** The verification link verifies the address and logs the user in; a spent link only says so. */
    @Test
    public void verifyLinkVerifiesAndLogsIn() throws Exception {
        // Registering through the API client mails a verification link for an account the device
        // is not logged into.
        AppManager.getInstance().getClient().registration(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new SignUpModel("Zain Ali", "zain@example.com", "zain1234", "")).execute();
        String link = lastMailedLink();
        openLink(link);
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 20000));
        assertTrue(ShadowToast.showedToast(Constants.EMAIL_VERIFIED_TEXT));
        assertEquals("zain@example.com", pref.getEmail());
        assertEquals(Constants.EMAIL_VERIFIED, pref.isVerified());
        assertEquals(pref.getUserID(), server.accounts.userIdForToken(pref.getLoginToken()));

        // Storing the general token type puts the app back in the logged-out state, so the second
        // opening of the spent link must not log anyone in.
        pref.setUserLogin(Constants.GENERAL_TOKEN_TYPE);
        ShadowToast.reset();
        openLink(link);
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 20000));
        assertTrue(ShadowToast.showedToast("This verification link is invalid or has already been used."));
        assertNotEquals(Constants.USER_LOGGED_IN, pref.isUserLogin());

        // offline, and then with the server down, the link's screen leaves for the main screen too
        AppManager.getInstance().setDataEnable(false);
        openLink(link);
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 20000));
        AppManager.getInstance().setDataEnable(true);
        // The port is kept so that the server can be restarted where the app's base url points, in
        // finally, even if an assertion fails.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            openLink(link);
            assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 20000));
        } finally {
            server = ApiServer.start(port);
        }
    }

    /**
     * An unverified user's favourite first asks the server (auth/isVerified): not yet, and
     * Resend mails a new link (auth/resendVEmail); once verified the favourite goes through.
     */
    @Test
    public void unverifiedUserCanResendTheLinkAndGoesOnOnceVerified() throws Exception {
        AppManager.getInstance().getClient().registration(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new SignUpModel("Rida Noor", "rida@example.com", "rida1234", "")).execute();
        logIn("rida@example.com", "rida1234");
        int mailed = server.accounts.mailedLinks().size();
        // The recipe_notification extra with a post id makes the launcher open that recipe's
        // detail screen.
        host.launch(launcher().putExtra("id", 101L).putExtra("post_title", "Chicken Biryani")
                .putExtra("thumbnail_url", "").putExtra("recipe_notification", true));
        assertTrue(host.settleUntil(() -> host.visibleTexts().contains("Chicken Biryani"), 20000));
        // the bar shows for a few seconds only; the test keeps it to read and tap
        List<View> bars = new ArrayList<>();
        ((ViewGroup) host.current().findViewById(R.id.cl_base)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The snackbar is added to cl_base and removed a few seconds later; keeping each
                // added child lets the test read and tap it afterwards.
                bars.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        assertTrue(host.tapId(R.id.iv_favorite));
        assertTrue(host.settleUntil(() -> !bars.isEmpty(), 20000));
        View bar = bars.get(0);
        assertEquals("Your email address is not verified yet.", ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString());
        // The snackbar's action asks the server to mail a new verification link, so the mailed
        // count grows by exactly one.
        bar.findViewById(R.id.snackbar_action).performClick();
        assertTrue(host.settleUntil(() -> ShadowToast.showedToast("A verification link has been sent to rida@example.com."), 20000));
        assertEquals(mailed + 1, server.accounts.mailedLinks().size());

        String link = lastMailedLink();
        // The link's last path segment is the token verifyEmail takes, so the account is verified
        // without opening the link in the app.
        AppManager.getInstance().getClient().verifyEmail(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new VerifyEmailModel(Uri.parse(link).getLastPathSegment())).execute();
        // The second favourite asks the server again, gets verified this time, adds the recipe,
        // and updates the verified flag in the preferences.
        assertTrue(host.tapId(R.id.iv_favorite));
        assertTrue(host.settleUntil(() -> ShadowToast.showedToast(getString(R.string.added_to_favorite_text)), 20000));
        assertEquals(Constants.EMAIL_VERIFIED, pref.isVerified());
    }
}

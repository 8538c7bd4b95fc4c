package com.vb.mcpk;

import android.content.Intent;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.LoginCredentialModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.screens.splashscreen.SplashActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import apiserver.ApiServer;
import apphost.Host;

/** Starts the API replacement and points the app at it before Robolectric builds the Application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;
    protected final Host host = new Host();

    @BeforeClass
    public static void startServer() throws Exception {
        Host.likeAndroid();
        server = ApiServer.start(0);
        server.pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Puts the app in a logged-in state: the replacement's auth/login answer for this seeded user,
     * stored as the login screen stores it (BaseActivity.updateProfile's fields, then logged in).
     * Also skips the first-run prompts (English, mobile data allowed).
     */
    protected static UserInfoModel logIn(String email, String password) throws IOException {
        AppManager application = AppManager.getInstance();
        SharedPrefs pref = application.getPref();
        pref.setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        UserInfoModel user = application.getClient().userLogin(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new LoginCredentialModel(email, password)).execute().body().data;
        pref.setUserID(user.userId);
        pref.setUserName(user.name);
        pref.setEmail(user.email);
        pref.setUserPic(user.profilePic);
        pref.setStatus(user.status);
        pref.setVerified(user.isVerified);
        pref.setLoginToken(user.token);
        pref.setUserLogin(Constants.USER_LOGGED_IN);
        pref.setLoginAppearance(true);
        return user;
    }

    /** The launcher's intent for SplashActivity. */
    protected static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_MAIN);
    }
}

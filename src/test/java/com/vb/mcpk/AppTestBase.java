package com.vb.mcpk;

import android.content.Intent;

import com.vb.mcpk.screens.splashscreen.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apphost.Host;

/** Starts the API replacement and points the app at it before Robolectric builds the Application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;
    protected final Host host = new Host();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        server.pointAppHere();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The launcher's intent for SplashActivity. */
    protected static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setAction(Intent.ACTION_MAIN);
    }
}

/*
 * The README's run command (not a test; surefire leaves it out unless -Dtest=RunApp):
 * starts the API replacement, lets Robolectric build the Application, launches the launcher
 * activity as Android would (optionally with a data URI and extras, as a link or a notification),
 * follows each activity the app starts, then prints the screen it ends on and saves a PNG of it.
 *   -Drun.uri=URI                 data URI of the launch intent
 *   -Drun.extras=k=v;k:long=5;k:boolean=true;k:int=1   extras (String unless typed)
 *   -Drun.tap="English|..."       texts a person taps, in order, once the screen settles
 *   -Drun.png=target/screen.png   where the PNG goes
 */
package apphost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vb.mcpk.screens.splashscreen.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Host.likeAndroid();
        server = ApiServer.start(Integer.getInteger("run.port", 0));
        server.pointAppHere();
        System.out.println("API replacement at " + server.apiUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        String uri = System.getProperty("run.uri", "");
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
        }
        for (String extra : System.getProperty("run.extras", "").split(";")) {
            if (extra.isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "string";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "boolean": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        Host host = new Host();
        host.launch(intent);
        for (String text : System.getProperty("run.tap", "").split("\\|")) {
            if (text.isEmpty()) continue;
            System.out.println("tap \"" + text + "\": " + (host.tap(text) ? "done" : "not on screen"));
        }
        host.settle();
        Activity screen = host.current();
        String png = System.getProperty("run.png", "target/screen.png");
        host.savePng(png);
        System.out.println("Screen: " + screen.getClass().getName() + (host.dialog() != null ? " (dialog showing)" : ""));
        for (String text : host.visibleTexts()) {
            System.out.println("  | " + text);
        }
        System.out.println("Saved " + png);
    }
}

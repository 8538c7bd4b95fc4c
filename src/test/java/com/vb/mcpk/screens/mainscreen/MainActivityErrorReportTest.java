/*
 * Runs the app against an API address where nothing listens, and checks that failed requests are
 * shown to the user and also reported. closeTheApi points the mcpk.api_url property at a free
 * loopback port before the test. reported then searches the test server's form entries for one
 * that starts with the reporting screen's name and contains the failed request path.
 */
package com.vb.mcpk.screens.mainscreen;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.screens.search.SearchActivity;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The API is unreachable (a closed port) while the IP echo and the error-report form answer. */
public class MainActivityErrorReportTest extends AppTestBase {

    @BeforeClass
    public static void closeTheApi() throws IOException {
        int port;
        // The socket is opened only so the system picks a free port; once closed nothing is bound
        // there, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("mcpk.api_url", "http://127.0.0.1:" + port + "/api/V2/");
    }

    /**
     * The loop holds the list's monitor while it walks it. A match needs the screen name plus a
     * space at the start, for example an entry starting "HomeFragment " and containing
     * "/api/V2/getUserFeeds/en/0/1?page=1".
     */
    private static boolean reported(String screen, String request) {
        synchronized (server.content.formEntries) {
            for (String entry : server.content.formEntries) {
                if (entry.startsWith(screen + " ") && entry.contains(request)) return true;
            }
        }
        return false;
    }

    /** The drawer, the home feeds and the search list show their failure and send its log through GetIp to the form. */
    @Test
    public void failedRequestsAreShownAndReportedToTheForm() {
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
        host.launch(launcher());
        String message = AppManager.getInstance().getString(R.string.internet_not_working_text);
        // The failure message must be on screen and the drawer's and the home feeds' failures must
        // each be reported; on timeout the recorded entries are printed.
        assertTrue(new ArrayList<>(server.content.formEntries).toString(), host.settleUntil(() -> host.current() instanceof MainActivity
                && host.visibleTexts().contains(message)
                && reported("NavigationDrawerFragment", "/api/V2/category/list/en")
                && reported("HomeFragment", "/api/V2/getUserFeeds/en/0/1?page=1")
                && reported("HomeFragment", "/api/V2/getFeedsOfChannel/en/2/0/3?page=1"), 30000));

        assertTrue(host.type(R.id.search_src_text, "halwa"));
        assertTrue(host.tapId(R.id.search_btn));
        // The search is expected to fail too, leaving an error dialog on SearchActivity and a
        // MainFragment report for the search path.
        assertTrue(host.settleUntil(() -> host.current() instanceof SearchActivity && host.dialog() != null
                && reported("MainFragment", "/api/V2/post-search/en/halwa"), 30000));
        List<String> dialog = host.visibleTexts();
        assertTrue(dialog.toString(), dialog.contains(message));
    }
}

/*
 * Covers the category list screen. The helpers fetch a category's expected titles page by page,
 * return the MainFragment shown in main_frame or null, and test whether its list matches. One test
 * opens a category from the home strip and another from the drawer, whose list must grow to two
 * pages after a scroll. The other test checks that an empty category shows the no-recipe text, and
 * that a failure with nothing cached shows a dialog whose Retry loads the list once the server is
 * back.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest.openFromDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainFragmentTest extends AppTestBase {

    /** Titles of a category's pages as the replacement answers them. */
    static List<String> category(long id, int pages) throws IOException {
        List<String> titles = new ArrayList<>();
        for (int page = 1; page <= pages; page++) {
            // Each page is fetched synchronously from 1 up to pages, and its titles are appended,
            // so category(7, 2) is page one's titles followed by page two's.
            for (CategoryPostsModel post : AppManager.getInstance().getClient().getPostsByCatId(id, "en",
                    AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE, String.valueOf(page)).execute().body().data.posts) {
                titles.add(post.postTitle);
            }
        }
        return titles;
    }

    /** The list screen in front, or null. */
    public static MainFragment shown(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Any other fragment in main_frame, or none, gives null, which lists() treats as not yet
        // shown.
        return fragment instanceof MainFragment ? (MainFragment) fragment : null;
    }

    /** Whether the list shows exactly these titles: its size, and each laid-out row at its place. */
    public static boolean lists(MainFragment fragment, List<String> titles) {
        // Returning false instead of throwing lets settleUntil keep polling while the fragment or
        // its view is not ready.
        if (fragment == null || fragment.getView() == null) return false;
        RecyclerView list = fragment.getView().findViewById(R.id.rv_main);
        // An empty layout counts as no match, because a list that has drawn no rows yet can show
        // nothing.
        if (list.getAdapter().getItemCount() != titles.size() || list.getChildCount() == 0) return false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tv_post_title)).getText().toString();
            // Each laid-out row is matched through its adapter position, so rows off screen are
            // checked only by the count. With 10 titles and rows 0–5 laid out, six titles are
            // compared and the other four are covered only by the size check.
            if (!title.equals(titles.get(list.getChildAdapterPosition(row)))) return false;
        }
        return true;
    }

    /**
     * Both tests call this before host.launch, so the app's requests use "en", as category() does.
     */
    static void startInEnglish() {
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
    }

    /** A category from the home strip, and one from the drawer that pages on scroll. */
    @Test
    public void categoriesFromTheStripAndTheDrawerListTheirRecipesPageByPage() throws IOException {
        startInEnglish();
        host.launch(launcher());
        // Waiting for the "Curries" label makes sure the home strip is drawn before it is tapped.
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity && host.visibleTexts().contains("Curries"), 30000));
        FragmentActivity main = (FragmentActivity) host.current();

        assertTrue(host.tap("Curries"));
        // The list opened from the Curries label is expected to equal category 3's first page.
        List<String> curries = category(3, 1);
        assertTrue(host.settleUntil(() -> lists(shown(main), curries), 20000));

        openFromDrawer(host, "Desserts", () -> "Desserts".contentEquals(main.getTitle()));
        List<String> firstPage = category(7, 1);
        assertTrue(host.settleUntil(() -> lists(shown(main), firstPage), 20000));
        // Scrolling the list is what asks for the next page.
        host.scrollDown(R.id.rv_main);
        List<String> bothPages = category(7, 2);
        // The two expectations must differ, or the wait below could pass before page two has
        // arrived.
        assertTrue(firstPage.size() < bothPages.size());
        assertTrue(host.settleUntil(() -> lists(shown(main), bothPages), 20000));
        // Paging must leave the title set by the drawer item unchanged.
        assertEquals("Desserts", main.getTitle().toString());
    }

    /** A category without recipes (204) says so; one that fails with nothing cached offers Retry, which loads it. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the whole drawer is laid out
    public void emptyCategoryShowsNoRecipesAndAFailureWithNothingCachedOffersRetry() throws Exception {
        startInEnglish();
        // refreshed within the day: nothing is cached on this start
        AppManager.getInstance().getPref().setUpdateInterval(TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis()));
        host.launch(launcher());
        // the drawer opens by itself only on the first start, so wait for its categories instead
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity
                && ((MainActivity) host.current()).getDrawerController().isReady(), 30000));
        FragmentActivity main = (FragmentActivity) host.current();

        openFromDrawer(host, "Soups", () -> "Soups".contentEquals(main.getTitle()));
        // isShown needs the view and all its parents to be visible, not just tv_no_post itself.
        assertTrue(host.settleUntil(() -> shown(main) != null
                && shown(main).getView().findViewById(R.id.tv_no_post).isShown(), 20000));
        assertEquals(main.getString(R.string.no_recipe_text),
                ((TextView) shown(main).getView().findViewById(R.id.tv_no_post)).getText().toString());

        // The expected titles are fetched before the server stops, because category() needs it to
        // answer.
        List<String> curries = category(3, 1);
        // The port is kept so the server comes back at the same address the app's client already
        // uses.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            openFromDrawer(host, "Curries", () -> "Curries".contentEquals(main.getTitle()));
            assertTrue(host.settleUntil(() -> host.dialog() != null, 20000));
            // An adapter count of 0 confirms that no cached rows were shown behind the dialog.
            assertEquals(0, shown(main).getView().<RecyclerView>findViewById(R.id.rv_main).getAdapter().getItemCount());
        } finally {
            // The restart is in finally, so the server runs again even if an assertion above
            // fails, which the Retry step and later tests need.
            server = ApiServer.start(port);
        }
        assertTrue(host.tap(main.getString(R.string.base_retry_text)));
        assertTrue(host.settleUntil(() -> lists(shown(main), curries), 20000));
        // After a successful retry, the error dialog must be gone.
        assertNull(host.dialog());
    }
}

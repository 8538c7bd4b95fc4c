/*
 * Checks the main screen's daily refresh of its recipe cache. With the stored update time set 24
 * hours back, launching MainActivity and later returning to it must move the stored time forward
 * and fill SooperChefDB with categories for every language. The test then builds the expected
 * titles of category 3 from the server's latest-recipes response, stops the server, and checks
 * that Curries, opened from the drawer, lists those titles with no error dialog.
 */
package com.vb.mcpk.screens.mainscreen;

import androidx.fragment.app.FragmentActivity;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.LatestRecipes;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.local_storage.SooperChefDB;
import com.vb.mcpk.screens.settings.SettingsActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static com.vb.mcpk.screens.mainscreen.fragments.MainFragmentTest.lists;
import static com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest.openFromDrawer;
import static com.vb.mcpk.screens.mainscreen.fragments.MainFragmentTest.shown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the whole drawer is laid out. */
@Config(qualifiers = "h1200dp")
public class MainActivityTest extends AppTestBase {

    /**
     * Every language except NONE needs a non-empty category list; one empty language returns
     * false, so the waits below keep polling.
     */
    private static boolean cachedInEveryLanguage(SooperChefDB db) {
        for (LanguageEnum language : LanguageEnum.values()) {
            if (language != LanguageEnum.NONE && db.getCategories(language).isEmpty()) return false;
        }
        return true;
    }

    /** A day after the last refresh the main screen caches each language's latest recipes again, which a category then shows without the server. */
    @Test
    public void aDayOldCacheIsRefreshedAndACategoryShowsItWithoutTheServer() throws Exception {
        AppManager application = AppManager.getInstance();
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        // Hours since the epoch; storing now - 24 makes the last refresh look exactly one day old.
        long now = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis());
        application.getPref().setUpdateInterval(now - 24);
        host.launch(launcher());
        // A stored time of at least now proves the refresh ran and saved its new time, not just
        // that the screen loaded.
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity && host.visibleTexts().contains("Curries")
                && application.getPref().getRecipeUpdateInterval() >= now && cachedInEveryLanguage(application.getSooperChefDB()), 30000));
        List<String> urdu = new ArrayList<>();
        for (CategoriesRecipeModel category : application.getSooperChefDB().getCategories(LanguageEnum.URDU)) urdu.add(category.name);
        assertTrue(urdu.toString(), urdu.contains("سالن"));

        // the cached Curries, as the list shows cached recipes: highest id first
        List<PostDetailModel> cached = new ArrayList<>();
        // The same latest-recipes payload is fetched through the app's client, and category 3
        // gives the Curries posts the cache should hold.
        for (LatestRecipes category : application.getClient().getLatestRecipes(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE, "en")
                .execute().body().categoryRecipies) {
            if (category.categoryId == 3) cached.addAll(category.categoryPosts);
        }
        // Sorted by descending id, the order in which the list shows cached recipes.
        cached.sort(Comparator.comparingLong((PostDetailModel post) -> post.id).reversed());
        List<String> titles = new ArrayList<>();
        for (PostDetailModel post : cached) titles.add(post.postTitle);

        // a day later, coming back to the main screen (here from the settings) refreshes again
        FragmentActivity main = (FragmentActivity) host.current();
        // Rewinding the time again makes the next return to the main screen due for another
        // refresh.
        application.getPref().setUpdateInterval(now - 24);
        openFromDrawer(host, main.getString(R.string.settings_text), () -> host.current() instanceof SettingsActivity);
        // Going back from the settings brings the same MainActivity to the front, and the wait
        // requires that instance.
        host.back();
        assertTrue(host.settleUntil(() -> host.current() == main && application.getPref().getRecipeUpdateInterval() >= now
                && cachedInEveryLanguage(application.getSooperChefDB()), 30000));

        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        try {
            // The server is stopped, so the category's titles can only come from the cache
            // refreshed above.
            openFromDrawer(host, "Curries", () -> "Curries".contentEquals(main.getTitle()));
            assertTrue(host.settleUntil(() -> lists(shown(main), titles), 20000));
            // No dialog means the category showed its cached list without reporting a failed
            // request.
            assertNull(host.dialog());
        } finally {
            server = ApiServer.start(port);
        }
    }
}

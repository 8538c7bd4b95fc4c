/*
 * Checks the home screen against the API: it launches the app, waits for MainActivity, takes the
 * tab fragment from main_frame and indexes its child pages by their "id" argument. For each page,
 * three recyclers are compared with titles fetched straight from the client for that channel, with
 * latest paired with sort 1, popular with 2 and trending with 3. It then exercises load more,
 * including a feed that has no third page, and the latest sort label, which reloads page one.
 * Last, tapping a trending row must open PostDetailActivity with that post's extras.
 */
package com.vb.mcpk.screens.mainscreen.fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends AppTestBase {

    /** One page of a home feed, as the replacement answers it (channel 0 is All). */
    private static List<CategoryPostsModel> posts(int channel, int sort, int page) throws IOException {
        AppManager application = AppManager.getInstance();
        // Channel 0 uses the feed call without a channel argument, and every other channel passes
        // it through. The page is sent as a string, and execute() runs synchronously, so the
        // result is ready when the method returns.
        return (channel == 0
                ? application.getClient().getRecipeFeeds(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE, "en", 0, sort, String.valueOf(page))
                : application.getClient().getRecipeChannelFeeds(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE, "en", 0, channel, sort, String.valueOf(page)))
                .execute().body().data.posts;
    }

    private static List<String> feed(int channel, int sort, int page) throws IOException {
        List<String> titles = new ArrayList<>();
        // Titles keep the server's order, so assertEquals on these lists also checks the order of
        // the rows.
        for (CategoryPostsModel post : posts(channel, sort, page)) titles.add(post.postTitle);
        return titles;
    }

    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        // Only the children attached to the RecyclerView are read, not the adapter's item count,
        // so the result is the rows that are laid out.
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every row is assumed to hold a TextView tv_channel; a row without one would throw
            // here.
            titles.add(((TextView) group.getChildAt(i).findViewById(R.id.tv_channel)).getText().toString());
        }
        return titles;
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        // A new list is built, so neither input list is changed.
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /** Every home tab shows its channel's three feeds; load more adds each feed's next page; the sort row reloads a feed; a tap opens the recipe. */
    @Test
    public void homeTabsShowEachChannelsFeedsPageByPageAndOpenTheTappedRecipe() throws IOException {
        // English and data are set before launch, so the app requests "en", matching the language
        // that posts() asks for.
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
        host.launch(launcher());
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity, 30000));
        Activity main = host.current();
        Fragment tabs = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_frame);
        assertTrue(tabs instanceof HomeTabsFragment);
        // Four slots hold channel ids 0 to 3; an "id" argument of 4 or more would throw
        // ArrayIndexOutOfBoundsException.
        View[] pages = new View[4];
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            pages[page.getArguments().getInt("id")] = page.getView();
        }
        for (int channel = 0; channel < 4; channel++) {
            View page = pages[channel];
            // Only the popular list is awaited; latest and trending are read straight after it, so
            // they must have loaded by then.
            assertTrue(host.settleUntil(() -> titles(page.findViewById(R.id.popular_recycler)).size() > 0, 20000));
            assertEquals(feed(channel, 1, 1), titles(page.findViewById(R.id.latest_recycler)));
            assertEquals(feed(channel, 2, 1), titles(page.findViewById(R.id.popular_recycler)));
            assertEquals(feed(channel, 3, 1), titles(page.findViewById(R.id.trending_recycler)));
        }

        View all = pages[0];
        all.findViewById(R.id.latest_load_more).performClick();
        // The result is not asserted; if page two never arrives, the equality checks below fail
        // instead. More than 6 rows means rows beyond page one's six have appeared.
        host.settleUntil(() -> titles(all.findViewById(R.id.latest_recycler)).size() > 6, 20000);
        all.findViewById(R.id.popular_load_more).performClick();
        host.settleUntil(() -> titles(all.findViewById(R.id.popular_recycler)).size() > 6, 20000);
        assertEquals(concat(feed(0, 1, 1), feed(0, 1, 2)), titles(all.findViewById(R.id.latest_recycler)));
        assertEquals(concat(feed(0, 2, 1), feed(0, 2, 2)), titles(all.findViewById(R.id.popular_recycler)));
        // Sweets & Bakes' popular feed ends on its second page: load more there adds nothing
        View sweets = pages[3];
        sweets.findViewById(R.id.popular_load_more).performClick();
        host.settleUntil(() -> titles(sweets.findViewById(R.id.popular_recycler)).size() > 6, 20000);
        sweets.findViewById(R.id.popular_load_more).performClick();
        // A plain settle is used because no rows are expected to appear, so there is no condition
        // to wait for.
        host.settle();
        assertEquals(concat(feed(3, 2, 1), feed(3, 2, 2)), titles(sweets.findViewById(R.id.popular_recycler)));

        // the sort row loads that feed again from its first page
        all.findViewById(R.id.tv_latest).performClick();
        // Waiting for exactly 6 rows shows that the appended second page was dropped and only page
        // one was loaded again.
        host.settleUntil(() -> titles(all.findViewById(R.id.latest_recycler)).size() == 6, 20000);
        assertEquals(feed(0, 1, 1), titles(all.findViewById(R.id.latest_recycler)));

        RecyclerView trending = all.findViewById(R.id.trending_recycler);
        // Child 1 is the second laid-out row; with the list unscrolled it matches position 1 of
        // trending page one, which is fetched below.
        trending.getChildAt(1).performClick();
        assertTrue(host.settleUntil(() -> host.current() instanceof PostDetailActivity, 10000));
        Activity detail = host.current();
        CategoryPostsModel tapped = posts(0, 3, 1).get(1);
        assertEquals(tapped.postTitle, detail.getIntent().getStringExtra("post_title"));
        // The default of 0 makes a missing "id" extra fail the comparison unless the post id is
        // itself 0.
        assertEquals(tapped.postId, detail.getIntent().getLongExtra("id", 0));
        assertEquals(tapped.thumbnailUrl, detail.getIntent().getStringExtra("thumbnail_url"));
    }
}

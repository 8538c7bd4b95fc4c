/*
 * Tests the home search end to end. The expected suggestions are fetched from the server through
 * the app's client, and the test waits until the app has stored the same number in its local
 * database. Titles containing "chick" are picked from that database and compared in order with the
 * field's suggestion adapter; the second one is tapped and must open its recipe. A full search for
 * "halwa" must then list the server's first page of matches.
 */
package com.vb.mcpk.screens.search;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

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

import static com.vb.mcpk.screens.mainscreen.fragments.MainFragmentTest.lists;
import static com.vb.mcpk.screens.mainscreen.fragments.MainFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends AppTestBase {

    /** The stored recipe titles are suggested as one types; a suggestion opens its recipe; a search lists the matches. */
    @Test
    public void homeSearchSuggestsStoredTitlesAndListsWhatMatches() throws IOException {
        AppManager application = AppManager.getInstance();
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        List<CategoryPostsModel> all = application.getClient().getSuggestionList("en", AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE)
                .execute().body().data;
        host.launch(launcher());
        // Both must hold: the main screen in front and every fetched title stored.
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity
                && application.getSooperChefDB().getSuggestionFromDB().size() == all.size(), 30000));

        // Back on the main screen shows a new home, built after the titles were stored (the first
        // one may be built before they arrive)
        host.back();

        List<String> chicken = new ArrayList<>();
        // The expected list keeps the database's order and matches case-insensitively, since the
        // comparison below is ordered.
        for (CategoryPostsModel post : application.getSooperChefDB().getSuggestionFromDB()) {
            if (post.postTitle.toLowerCase().contains("chick")) chicken.add(post.postTitle);
        }
        assertTrue(host.type(R.id.search_src_text, "Chick"));
        AutoCompleteTextView field = host.current().findViewById(R.id.search_src_text);
        ListAdapter suggestions = field.getAdapter();
        // The adapter may fill after the text is set, so the test waits for the count instead of
        // reading it at once.
        assertTrue(host.settleUntil(() -> suggestions.getCount() == chicken.size(), 10000));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) shown.add(((CategoryPostsModel) suggestions.getItem(i)).postTitle);
        assertEquals(chicken, shown);

        // Position 1 is the second suggestion, hence chicken.get(1) below; this needs at least two
        // matching titles.
        assertTrue(host.tapSuggestion(R.id.search_src_text, 1));
        assertTrue(host.settleUntil(() -> host.current() instanceof PostDetailActivity, 10000));
        assertEquals(chicken.get(1), host.current().getIntent().getStringExtra("post_title"));
        // Back returns to the main screen, where the search field is typed into again.
        host.back();

        List<String> halwa = new ArrayList<>();
        // Page "1" of the server's search is the expected list of titles.
        for (CategoryPostsModel post : application.getClient().searchPost("en", "halwa", AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE, "1")
                .execute().body().data.posts) halwa.add(post.postTitle);
        assertTrue(host.type(R.id.search_src_text, "halwa"));
        assertTrue(host.tapId(R.id.search_btn));
        // The results are compared with the helpers MainFragmentTest exports, once SearchActivity
        // is in front.
        assertTrue(host.settleUntil(() -> host.current() instanceof SearchActivity
                && lists(shown((FragmentActivity) host.current()), halwa), 20000));
        // The query itself reaches SearchActivity as its "title" extra.
        assertEquals("halwa", host.current().getIntent().getStringExtra("title"));
    }
}

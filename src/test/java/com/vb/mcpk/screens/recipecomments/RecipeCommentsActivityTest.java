/*
 * Tests for the recipe comments screen. A helper posts comments as a second account through the
 * app's own API client, and another helper reaches the comments screen for feed 103 from the main
 * screen. The comments are always posted before the screen opens, so its first load already holds
 * them; one test checks paging, posting and what the server stores, the other what a guest sees.
 */
package com.vb.mcpk.screens.recipecomments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoryPostsModel;
import com.vb.mcpk.datamodels.LoginCredentialModel;
import com.vb.mcpk.datamodels.RecipeCommentModel;
import com.vb.mcpk.datamodels.RecipeInfoModel;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecipeCommentsActivityTest extends AppTestBase {

    /** Another user comments on Chicken Karahi count times ("Comment 1" first), through the API. */
    private static void othersComment(int count) throws Exception {
        AppManager application = AppManager.getInstance();
        // The second account's token lets the comments come from someone other than the user the
        // test logs in; execute() runs the call on this thread, so the login answers before any
        // comment is sent.
        String token = application.getClient().userLogin(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new LoginCredentialModel("bilal@example.com", "bilal123")).execute().body().data.token;
        for (int i = 1; i <= count; i++) {
            RecipeCommentModel comment = new RecipeCommentModel();
            // Feed 103 is the same id openComments passes, so these comments land on the screen
            // the tests open.
            comment.feedId = 103;
            comment.comment = "Comment " + i;
            application.getClient().addCommentRecipeFeed(token, Constants.USER_LOGGED_IN, comment).execute();
        }
    }

    /** The main screen opens the recipe's comments as its feed's comment button does. */
    private void openComments() {
        host.launch(launcher());
        ((BaseActivity) host.current()).changeToPostComment(new CategoryPostsModel(103, "", "Chicken Karahi", ""));
        // Settling lets the host start the activity the main screen asked for, so current() is the
        // comments screen.
        host.settle();
        assertEquals(RecipeCommentsActivity.class, host.current().getClass());
    }

    /** The comments come a page at a time, newest first; a new comment shows at the top and reaches the server. */
    @Test
    public void commentsPageByPageAndANewOneShowsAtTheTop() throws Exception {
        othersComment(12);
        logIn("ayesha@example.com", "ayesha123");
        openComments();
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Comment 12"));
        // List.contains matches whole strings, so "Comment 12" or "Comment 10" do not count as
        // "Comment 1"; its absence means the oldest comment is not on the first page.
        assertFalse(texts.contains("Comment 1"));
        // Reaching "Comment 1" means the later pages load as the list is scrolled to its end.
        assertTrue(host.scrollTo("Comment 1"));

        // The surrounding spaces are typed on purpose: the row checked below must show the trimmed
        // text.
        assertTrue(host.type(R.id.et_comment, "  Lovely with naan  "));
        assertTrue(host.tapId(R.id.iv_send));
        RecyclerView list = host.current().findViewById(R.id.rv_post_comments);
        // The list was scrolled to its end by scrollTo, and findViewByPosition returns only rows
        // that are laid out, so it goes back to the top first.
        list.scrollToPosition(0);
        host.settle();
        View top = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Lovely with naan", ((TextView) top.findViewById(R.id.tv_user_comment)).getText().toString());
        assertEquals("Ayesha khan", ((TextView) top.findViewById(R.id.tv_user_name)).getText().toString());
        // The comment box is expected empty once the comment is sent.
        assertEquals("", ((TextView) host.current().findViewById(R.id.et_comment)).getText().toString());

        RecipeInfoModel recipe = new RecipeInfoModel();
        recipe.feedId = 103;
        // Page "1" is read straight from the server, apart from the screen; newest first, its
        // first entry must be the comment just sent.
        List<RecipeCommentModel> stored = AppManager.getInstance().getClient().getRecipeComments("1", AppUtils.getToken(),
                Constants.GENERAL_TOKEN_TYPE, recipe).execute().body().data.comments;
        assertEquals("Lovely with naan", stored.get(0).comment);
    }

    /** For a guest: the comments show, the comment box does not, and the login prompt does. */
    @Test
    public void guestSeesCommentsAndTheLoginPrompt() throws Exception {
        othersComment(1);
        // No logIn here, so the screen opens as a guest; the stored language and data flag let the
        // launcher go straight to the main screen.
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
        openComments();
        assertTrue(host.visibleTexts().contains("Comment 1"));
        assertTrue(host.visibleTexts().contains("Please login to comment"));
        // isShown is false if the box or any parent is hidden.
        assertFalse(host.current().findViewById(R.id.rl_comment).isShown());
    }
}

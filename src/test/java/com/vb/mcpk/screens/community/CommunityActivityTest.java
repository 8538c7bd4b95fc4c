/*
 * Robolectric tests for the community screens. Each test drives the shared `host` inherited from
 * `AppTestBase` against the local API `server`. Preferences are set first (language, mobile data,
 * login screen seen, tutorial flag). A test then opens either the main screen and its drawer or
 * the question list straight from an intent, and asserts on visible texts, adapter counts, toasts
 * and callback results. Several tests change data on the server (new, edited or deleted questions,
 * votes, a logout). One test swaps the server for a stub that answers 503 on the same port and
 * starts a fresh `ApiServer` in its `finally` block.
 */
package com.vb.mcpk.screens.community;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.LoginCredentialModel;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.NewQuestionsModel;
import com.vb.mcpk.datamodels.QuestionModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.screens.community.fragments.QuestionListFragment;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.screens.profilescreen.ProfileActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.utils.LanguageEnum;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityActivityTest extends AppTestBase {

    /**
     * Rows are found by exact text, so these must match the shown titles. The app shows a title
     * with a capital first letter, as the paging test's "paging question 8" appearing as "Paging
     * question 8" bears out.
     */
    private static final String BIRYANI = "Why does my biryani rice turn mushy?";
    private static final String CAKE = "Can i bake a cake without an oven?";
    private static final String KARAHI = "How do i get a smoky flavour in chicken karahi?";
    private static final String KHEER = "What can i use instead of condensed milk in kheer?";

    /** A returning guest: English, mobile data allowed, login screen seen; the tutorial too unless asked. */
    private static void returningUser(boolean tutorialShown) {
        AppManager application = AppManager.getInstance();
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        application.getPref().setLoginAppearance(true);
        // False makes the community screen open its walkthrough dialog; true keeps it away so the
        // list can be read at once.
        application.getPref().setTutorialShown(tutorialShown);
    }

    /** From the main screen, the drawer's Community item. */
    private void openCommunity() {
        // The assertion makes sure the launch ended on the main screen, since the drawer used next
        // belongs to it.
        host.launch(launcher());
        assertEquals(MainActivity.class, host.current().getClass());
        // The lambda is the condition the helper waits for after tapping the drawer item.
        NavigationDrawerFragmentTest.openFromDrawer(host, "Community", () -> host.current() instanceof CommunityActivity);
    }

    /** The question list as the app opens it (BaseActivity.changeToCommunity(null, 1, true)). */
    private void openList() {
        // Screen id 1 selects the question list; the detail test later uses screen id 2 together
        // with a `question_item` extra.
        host.launch(new Intent(AppManager.getInstance(), CommunityActivity.class)
                .putExtra("screen_id", 1).putExtra("is_app_running", true));
    }

    private List<String> texts() {
        return host.visibleTexts();
    }

    /**
     * A depth-first walk of the view tree that returns the first `SearchView` found, or null when
     * there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void search(String query) {
        // The search action must be open already (`host.menu("Search questions")`), otherwise the
        // lookup gives null here. Passing true submits the query as a press of the search key
        // would, and `settle` lets the request and its reply finish.
        searchView(host.current().getWindow().getDecorView()).setQuery(query, true);
        host.settle();
    }

    /** The first visit shows the walkthrough; Next pages through it, Let's Start closes it; not shown again. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the whole drawer is laid out
    public void walkThroughShowsOnTheFirstVisitOnly() {
        returningUser(false);
        openCommunity();
        // The failure message lists the visible texts, which helps when the dialog text differs.
        assertTrue(texts().toString(), texts().contains("Welcome to the community: a place to talk about cooking with other food lovers."));
        assertTrue(host.tap("Next"));
        assertTrue(host.tap("Next"));
        // Two pages of Next reach the last page, which has no Next button, only Let's Start.
        assertFalse(texts().contains("Next"));
        assertTrue(host.tap("Let's Start"));
        assertNull(host.dialog());
        // Closing the walkthrough saves the flag that keeps it from showing again.
        assertTrue(AppManager.getInstance().getPref().isTutorialShown());
        assertTrue(host.scrollTo(KHEER));

        // Back returns to the main screen; opening Community again must not show the dialog,
        // because the flag was saved.
        host.back();
        NavigationDrawerFragmentTest.openFromDrawer(host, "Community", () -> host.current() instanceof CommunityActivity);
        assertNull(host.dialog());
    }

    /** The list comes newest first, ten a page; scrolling to its end loads the next page. */
    @Test
    public void questionListLoadsMorePagesOnScroll() throws Exception {
        // Logs in through the API client rather than the UI, to get a token and user id for
        // posting questions.
        UserInfoModel bilal = AppManager.getInstance().getClient().userLogin(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new LoginCredentialModel("bilal@example.com", "bilal123")).execute().body().data;
        // Eight new questions are the newest, so the first page of ten starts with them and ends
        // before the older seeded questions.
        for (int i = 1; i <= 8; i++) {
            AppManager.getInstance().getClient().newQuestion(bilal.token, Constants.USER_LOGGED_IN,
                    new NewQuestionsModel("paging question " + i, "", bilal.userId)).execute();
        }
        returningUser(true);
        openList();
        assertTrue(texts().toString(), texts().contains("Paging question 8"));
        RecyclerView list = host.current().findViewById(R.id.rv_question);
        // the header row and the first page
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        // `BIRYANI` is an older question beyond the first page, so reaching it needs at least one
        // more page. The count then goes above 11.
        assertTrue(host.scrollTo(BIRYANI));
        assertTrue(list.getAdapter().getItemCount() > 11);
    }

    /** Search by keyword (and an empty result), then the unanswered questions; an expired token is told. */
    @Test
    public void searchAndUnansweredQuestions() throws Exception {
        returningUser(true);
        openList();
        assertTrue(host.menu("Search questions"));
        // Both keywords match `CAKE` and not `BIRYANI`; a query matching nothing then shows the
        // empty-state text.
        search("oven cake");
        assertTrue(texts().toString(), texts().contains(CAKE));
        assertFalse(texts().contains(BIRYANI));
        search("pizza dough");
        assertFalse(texts().contains(CAKE));
        assertTrue(texts().toString(), texts().contains("No questions found."));
        // an empty query sends nothing
        ((QuestionListFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments().get(0)).submitQuery("");
        host.settle();
        // No dialog means no request was made and no error reached the user.
        assertNull(host.dialog());

        host.back();
        assertTrue(host.menu("Unanswered questions"));
        host.settle(5000);
        // `KHEER` has no answers, so it is listed; `BIRYANI` has answers (two, as the detail test
        // shows), so it is left out.
        assertTrue(texts().toString(), host.scrollTo(KHEER));
        assertFalse(texts().contains(BIRYANI));

        // a token the server no longer knows: each list says so
        UserInfoModel sana = logIn("sana@example.com", "sana1234");
        AppManager.getInstance().getPref().setTutorialShown(true);
        AppManager.getInstance().getClient().userLoggedOut(sana.token, Constants.USER_LOGGED_IN, sana).execute();
        openList();
        assertTrue(texts().toString(), texts().contains("Token expired"));
        // Cancel closes the Token expired dialog so the menu can be reached.
        assertTrue(host.tap("Cancel"));
        assertTrue(host.menu("Unanswered questions"));
        host.settle(5000);
        assertTrue(texts().toString(), texts().contains("Token expired"));
    }

    /** The profile's "My questions" tab lists the user's own questions only. */
    @Test
    public void myQuestionsTabListsOwnQuestions() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        host.launch(new Intent(AppManager.getInstance(), ProfileActivity.class));
        // Both `KHEER` and `BIRYANI` are Ayesha's; the count check below rules out anyone else's
        // question.
        assertTrue(texts().toString(), texts().contains(KHEER));
        assertTrue(host.scrollTo(BIRYANI));
        // the header row and her two questions
        assertEquals(1 + 2, ((RecyclerView) host.current().findViewById(R.id.rv_question)).getAdapter().getItemCount());
    }

    /** A community push opens its question from the splash; a list row opens its question with tags, votes, answers, comments; leaving before an error answer is safe. */
    @Test
    public void communityPushAndQuestionDetail() throws Exception {
        returningUser(true);
        // A `question_id` extra on the launcher intent stands for a community push. Question 2 is
        // the cake question, and its detail shows the text checked below.
        host.launch(launcher().putExtra("question_id", 2L));
        assertEquals(CommunityActivity.class, host.current().getClass());
        assertTrue(texts().toString(), texts().contains("I only have a stove. Is a pot with salt at the bottom really enough?"));
        host.back();
        // Back from the pushed question lands on the main screen.
        assertEquals(MainActivity.class, host.current().getClass());

        openList();
        assertTrue(host.scrollTo(BIRYANI));
        assertTrue(host.tap(BIRYANI));
        // Read once, so every assertion below checks the same snapshot of the screen.
        List<String> texts = texts();
        // "biryani" and "rice" are the question's tags.
        assertTrue(texts.toString(), texts.contains("biryani"));
        assertTrue(texts.contains("rice"));
        assertTrue(texts.contains("2 Answers"));
        assertTrue(texts.contains("That worked, thank you! I was boiling it fully."));
        assertTrue(texts.contains("Also add a few drops of lemon juice and a spoon of oil to the boiling water, it keeps the grains separate."));

        // the server is down (503) and the user leaves a question before that answer arrives
        QuestionModel cake = new QuestionModel();
        cake.id = 2;
        cake.question = CAKE;
        // The stub must listen on the port the app's client already uses, so that port is kept
        // before the real server stops and frees it.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        // The latch holds back the stub's reply until the activity is destroyed, so the 503
        // arrives only after the user has left.
        CountDownLatch left = new CountDownLatch(1);
        // A backlog of 0 lets the system choose its default.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        down.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            // The activity is built directly, not through `host`, so that it runs the whole
            // lifecycle to destroy while its request is still waiting.
            Robolectric.buildActivity(CommunityActivity.class, new Intent(AppManager.getInstance(), CommunityActivity.class)
                    .putExtra("screen_id", 2).putExtra("question_item", cake)).setup().pause().stop().destroy();
            // Releasing the latch sends the 503; `settle` delivers it to the callbacks of the
            // destroyed activity, and the test passes if nothing throws.
            left.countDown();
            host.settle();
        } finally {
            // Stopping with a delay of 0 frees the port at once, so the new `ApiServer` can bind
            // it; reassigning `server` lets the later tests use it.
            down.stop(0);
            server = ApiServer.start(port);
        }
    }

    /** Ask, edit and delete one's own question; the list follows each change. */
    @Test
    public void askEditAndDeleteOwnQuestion() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        AppManager.getInstance().getPref().setTutorialShown(true);
        openList();
        // The prompt row at the top of the list opens the ask form.
        assertTrue(host.tap("What would you like to ask the community?"));
        assertTrue(host.type(R.id.et_question_title, "how long should i rest dough?"));
        assertTrue(host.type(R.id.et_question_body, "For naan."));
        assertTrue(host.tap("Ask"));
        assertEquals(CommunityActivity.class, host.current().getClass());
        assertTrue(texts().toString(), texts().contains("How long should i rest dough?"));

        // `tapIn` finds the row holding the text and taps its more button, whose menu offers Edit
        // and Delete.
        assertTrue(host.tapIn("How long should i rest dough?", R.id.iv_more));
        assertTrue(host.menu("Edit"));
        assertTrue(host.type(R.id.et_question_title, "how long should i rest naan dough?"));
        assertTrue(host.tap("Update"));
        assertTrue(texts().toString(), texts().contains("How long should i rest naan dough?"));
        assertFalse(texts().contains("How long should i rest dough?"));

        assertTrue(host.tapIn("How long should i rest naan dough?", R.id.iv_more));
        assertTrue(host.menu("Delete"));
        // After the delete the row is gone, but the rest of the list is still there.
        assertFalse(texts().toString(), texts().contains("How long should i rest naan dough?"));
        assertTrue(host.scrollTo(KHEER));
    }

    /** An answer, then a comment on it, show on the question once posted. */
    @Test
    public void answerAndCommentShowOnTheQuestion() throws Exception {
        logIn("sana@example.com", "sana1234");
        AppManager.getInstance().getPref().setTutorialShown(true);
        openList();
        assertTrue(host.scrollTo(KARAHI));
        assertTrue(host.tap(KARAHI));
        // The empty-answers row opens the answer box.
        assertTrue(host.tap("No answers yet. Tap to write the first one."));
        assertTrue(host.type(R.id.et_ans_comment, "Put a hot coal in a foil cup on top and cover for two minutes."));
        assertTrue(host.tap("Send"));
        assertTrue(texts().toString(), texts().contains("Put a hot coal in a foil cup on top and cover for two minutes."));
        // The count label goes from none to "1 Answers", and the empty-state row disappears.
        assertTrue(texts().contains("1 Answers"));
        assertFalse(texts().contains("No answers yet. Tap to write the first one."));

        // Comment is tapped on the new answer; the comment label then reads "1 comment".
        assertTrue(host.tap("Comment"));
        assertTrue(host.type(R.id.et_ans_comment, "Use ghee on the coal for more smoke."));
        assertTrue(host.tap("Send"));
        assertTrue(texts().toString(), texts().contains("Use ghee on the coal for more smoke."));
        assertTrue(texts().contains("1 comment"));
    }

    private String votesIn(String text) {
        // Reads the vote count in the same row or card as the given text.
        return ((TextView) host.viewIn(text, R.id.tv_total_votes)).getText().toString();
    }

    /** Votes on a question and on an answer move the counts, as the replacement counts them. */
    @Test
    public void votesOnQuestionAndAnswerMoveTheCounts() throws Exception {
        logIn("bilal@example.com", "bilal123");
        AppManager.getInstance().getPref().setTutorialShown(true);
        openList();
        assertTrue(host.scrollTo(KHEER));
        // `KHEER` starts at -1; one up vote brings it to -1 + 1 = 0.
        assertEquals("-1", votesIn(KHEER));
        assertTrue(host.tapIn(KHEER, R.id.iv_vote_up));
        assertEquals("0", votesIn(KHEER));
        // the question as the replacement now has it
        assertTrue(host.tap(KHEER));
        // The detail screen shows the same 0, so the vote was stored on the server and not only in
        // the list row.
        assertEquals("0", votesIn(KHEER));
        host.back();

        assertTrue(host.scrollTo(BIRYANI));
        assertTrue(host.tap(BIRYANI));
        String lemon = "Also add a few drops of lemon juice and a spoon of oil to the boiling water, it keeps the grains separate.";
        // The lemon answer goes from 1 to 2. Reopening the question loads it again and still reads
        // 2.
        assertEquals("1", votesIn(lemon));
        assertTrue(host.tapIn(lemon, R.id.iv_vote_up));
        assertEquals("2", votesIn(lemon));
        host.back();
        assertTrue(host.scrollTo(BIRYANI));
        assertTrue(host.tap(BIRYANI));
        assertEquals("2", votesIn(lemon));
    }

    /**
     * A guest's vote asks to log in and counts nothing; someone else's question offers no edit or
     * delete, and a delete of it is refused.
     */
    @Test
    public void guestVoteAndSomeoneElsesQuestion() throws Exception {
        returningUser(true);
        openList();
        assertTrue(host.scrollTo(CAKE));
        assertEquals("1", votesIn(CAKE));
        // the snackbar's own timer runs out while the host settles: read it at once
        host.viewIn(CAKE, R.id.iv_vote_up).performClick();
        // `idle` runs the tasks waiting on the main looper without moving the clock forward, so
        // the snackbar is still up when the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts().toString(), texts().contains(Constants.NEED_TO_LOGIN));
        host.settle();
        // After the guest's vote the count is still 1.
        assertEquals("1", votesIn(CAKE));

        logIn("ayesha@example.com", "ayesha123");
        openList();
        assertTrue(host.scrollTo(CAKE));
        // Ayesha did not ask the cake question, so its row has no more button.
        assertNull(host.viewIn(CAKE, R.id.iv_more));
        QuestionModel cake = new QuestionModel();
        cake.id = 2;
        // The one-element array lets the anonymous callback hand its result back to the test.
        final String[] answer = new String[1];
        ((BaseActivity) host.current()).deleteQuestion(cake, new GeneralInterface.OnCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "deleted";
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        });
        host.settle();
        // The server's refusal comes through `onError` as this message.
        assertEquals("Only the person who asked a question can change it.", answer[0]);
    }

    /** An empty question or answer is not sent. */
    @Test
    public void emptyQuestionOrAnswerIsNotSent() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        AppManager.getInstance().getPref().setTutorialShown(true);
        openList();
        assertTrue(host.tap("What would you like to ask the community?"));
        assertTrue(host.type(R.id.et_question_body, "Only details, no question."));
        // A body with no title is refused with a toast, and the form stays open with its Ask
        // button.
        assertTrue(host.tap("Ask"));
        assertEquals("Please enter valid question", ShadowToast.getTextOfLatestToast());
        assertTrue(texts().contains("Ask"));
        host.back();
        assertTrue(host.scrollTo(KHEER));
        assertTrue(host.tap(KHEER));
        assertTrue(host.tap("No answers yet. Tap to write the first one."));
        // Send with an empty box shows a toast and leaves the answer box open.
        assertTrue(host.tap("Send"));
        assertEquals("Please type something first", ShadowToast.getTextOfLatestToast());
        assertTrue(texts().contains("Send"));
    }
}

package com.vb.mcpk.screens.postdetailscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.customclasses.youtubeplayer.playerviewcontrols.YouTubePlayerView;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragmentTest;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailActivityTest extends AppTestBase {

    @Before
    public void englishWithData() {
        AppManager application = AppManager.getInstance();
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
    }

    /** The launcher intent as a recipe notification sends it (SplashActivity routes it to the recipe). */
    private static Intent notification(long id, String title) {
        return launcher().putExtra("id", id).putExtra("post_title", title).putExtra("thumbnail_url", "")
                .putExtra("recipe_notification", true);
    }

    private boolean showsRecipe(String title) {
        return host.settleUntil(() -> title.contentEquals(((TextView) host.current().findViewById(R.id.tv_video_title)).getText()), 10000);
    }

    private <T extends View> T view(int id) {
        return host.current().findViewById(id);
    }

    private WebView playerPage() {
        return (WebView) ((YouTubePlayerView) view(R.id.youtube_player_view)).getChildAt(0);
    }

    /** Calls the player page's bridge object from another thread, as the page's script does, then settles. */
    private void page(String event, Object... args) throws Exception {
        pageOnly(event, args);
        host.settle();
    }

    private void pageOnly(String event, Object... args) throws Exception {
        Object bridge = shadowOf(playerPage()).getJavascriptInterface("YouTubePlayerBridge");
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(event)) continue;
            method.setAccessible(true);
            Thread thread = new Thread(() -> {
                try {
                    method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            thread.start();
            thread.join();
            return;
        }
        throw new IllegalArgumentException(event);
    }

    private String lastScript() {
        return shadowOf(playerPage()).getLastEvaluatedJavascript();
    }

    /** The replacement's recipes, newest first (id and title). */
    private static JsonArray allRecipes() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "posts/list/en").openConnection();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /** A notification opens the recipe: its method as a page, its neighbours, which Next and Previous open. */
    @Test
    public void notificationOpensRecipeAndNextPreviousOpenItsNeighbours() {
        host.launch(notification(103, "Chicken Karahi"));
        assertTrue(showsRecipe("Chicken Karahi"));
        WebView body = view(R.id.wv_detail_post);
        assertEquals(View.VISIBLE, body.getVisibility());
        String page = shadowOf(body).getLastLoadData().data;
        assertTrue(page, page.contains("<li>750 g chicken</li>") && page.contains("Add tomatoes and cook"));
        assertTrue(page, page.contains("Cooking time: </b>30 min"));
        assertTrue(host.visibleTexts().contains("Seekh Kebab"));
        assertTrue(host.visibleTexts().contains("Kheer"));

        assertTrue(host.tap("Next"));
        assertTrue(showsRecipe("Kheer"));
        assertTrue(host.visibleTexts().contains("Chicken Karahi"));
        assertTrue(host.tap("Previous"));
        assertTrue(showsRecipe("Chicken Karahi"));
    }

    /**
     * At the end of the list: the oldest recipe has no Next (and no countdown when its video
     * ends); its text-only body shows its first line in bold.
     */
    @Test
    public void lastRecipeHasNoNextAndItsEndingVideoStartsNoCountdown() throws Exception {
        JsonArray recipes = allRecipes();
        JsonObject last = recipes.get(recipes.size() - 1).getAsJsonObject();
        String title = last.get("post_title").getAsString();
        host.launch(notification(last.get("id").getAsLong(), title));
        assertTrue(showsRecipe(title));
        assertFalse(host.visibleTexts().contains("Next"));
        assertTrue(host.visibleTexts().contains("Previous"));
        TextView body = view(R.id.tv_detail_post);
        assertTrue(body.getText().toString(), body.getText().toString().startsWith(title));
        StyleSpan[] bold = ((Spanned) body.getText()).getSpans(0, title.length(), StyleSpan.class);
        assertTrue(bold.length > 0);

        page("onReady");
        page("onStateChange", 1);
        page("onStateChange", 0);
        host.settle();
        assertEquals(View.GONE, view(R.id.auto_play_controls).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.player_controls).getVisibility());
        assertTrue(showsRecipe(title));
    }

    /** The page's events reach the player's listeners and its controls drive the page. */
    @Test
    public void playerPageEventsDriveTheControls() throws Exception {
        host.launch(notification(103, "Chicken Karahi"));
        assertTrue(showsRecipe("Chicken Karahi"));
        page("onReady");
        assertEquals("loadVideo(\"rcpvid00103\", 0.0)", lastScript());

        page("onStateChange", 1);
        page("onVideoDuration", 150f);
        page("onVideoId", "rcpvid00103");
        page("onCurrentSecond", 30.5f);
        assertEquals(View.GONE, view(R.id.iv_post_image).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.youtube_player_view).getVisibility());
        assertEquals("02:30", ((TextView) view(R.id.tv_video_duration)).getText().toString());
        assertEquals("00:30", ((TextView) view(R.id.tv_video_current_time)).getText().toString());
        // playing: the controls slid away after a while
        assertTrue(view(R.id.ll_post_detail).getTranslationY() > 0);

        host.tapId(R.id.iv_play_button);
        assertEquals("pause()", lastScript());
        page("onStateChange", 2);
        // paused: a new time label and a seek relay out the page, and the pause holds
        page("onCurrentSecond", 31.5f);
        assertEquals("pause()", lastScript());
        SeekBar seekBar = view(R.id.seek_bar);
        seekBar.setProgress(60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        host.settle();
        assertEquals("seekTo(60)", lastScript());
        host.tapId(R.id.iv_sound);
        assertEquals("setVolume(0)", lastScript());
        host.tapId(R.id.iv_youtube);
        Intent youtube = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=rcpvid00103"), youtube.getData());

        // ended: the countdown to the next recipe shows (the host runs an animation to its end
        // at its first frame, so the overlay is read before that); Replay stops it
        pageOnly("onStateChange", 0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, view(R.id.auto_play_controls).getVisibility());
        assertEquals("Kheer", ((TextView) view(R.id.tv_auto_next_post)).getText().toString());
        host.tap("Replay");
        assertEquals("seekTo(0)", lastScript());
        host.settle(12000);
        assertTrue(showsRecipe("Chicken Karahi"));
        // ended again: at the countdown's end the next recipe opens
        page("onStateChange", 1);
        page("onStateChange", 0);
        assertTrue(showsRecipe("Kheer"));
    }

    /** During the countdown to the next recipe, the video playing again stops it, and Back still leaves. */
    @Test
    public void countdownStopsWhenTheVideoPlaysAgainAndBackLeaves() throws Exception {
        host.launch(notification(103, "Chicken Karahi"));
        assertTrue(showsRecipe("Chicken Karahi"));
        page("onReady");
        page("onStateChange", 1);
        pageOnly("onStateChange", 0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, view(R.id.auto_play_controls).getVisibility());
        page("onStateChange", 1);
        host.settle(12000);
        assertEquals("Chicken Karahi", ((TextView) view(R.id.tv_video_title)).getText().toString());

        pageOnly("onStateChange", 0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        android.app.Activity recipe = host.current();
        host.back();
        host.settle(2000);
        assertTrue(recipe.isFinishing());
    }

    /**
     * Without the server: the recipe the app has not cached gives the retry dialog; once the
     * main screen has cached the latest recipes, the same recipe shows from the database.
     */
    @Test
    public void serverDownShowsCachedRecipeElseRetryDialog() throws Exception {
        int port = new URL(server.baseUrl()).getPort();
        String title = allRecipes().get(0).getAsJsonObject().get("post_title").getAsString();
        long id = allRecipes().get(0).getAsJsonObject().get("id").getAsLong();
        try {
            server.stop();
            host.launch(notification(id, title));
            assertNotNull(host.dialog());
            assertTrue(host.visibleTexts().contains("Retry"));
            assertTrue(host.tap("Cancel"));

            server = ApiServer.start(port);
            host.launch(launcher());
            assertEquals(MainActivity.class, host.current().getClass());
            host.settleUntil(() -> AppManager.getInstance().getSooperChefDB().getRecipeDetail(id, LanguageEnum.ENGLISH) != null, 10000);

            server.stop();
            host.launch(notification(id, title));
            assertTrue(showsRecipe(title));
            assertNull(host.dialog());
        } finally {
            server.stop();
            server = ApiServer.start(port);
        }
    }

    /** The heart stores the recipe; the drawer's Favorites list shows it; a long press there removes it. */
    @Test
    public void favouriteShowsInFavoritesUntilLongPressRemovesIt() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        host.launch(notification(103, "Chicken Karahi"));
        assertTrue(showsRecipe("Chicken Karahi"));
        assertTrue(host.tap("Favorite"));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        host.back();
        assertEquals(MainActivity.class, host.current().getClass());
        NavigationDrawerFragmentTest.openFromDrawer(host, "Favorites", () -> MainFragmentTest.shown((FragmentActivity) host.current()) != null);
        assertTrue(host.visibleTexts().contains("Chicken Karahi"));
        assertTrue(host.longPress("Chicken Karahi"));
        assertTrue(host.tap("Yes"));
        assertFalse(host.visibleTexts().contains("Chicken Karahi"));
    }

    /**
     * Facebook's share dialog gets the recipe's link; the share sheet carries it; Twitter's
     * sign-in comes back through the callback link and the link is tweeted, and once signed in a
     * second share tweets at once.
     */
    @Test
    public void shareSendsTheRecipeLinkToFacebookTheShareSheetAndTwitter() throws Exception {
        host.launch(notification(103, "Chicken Karahi"));
        assertTrue(showsRecipe("Chicken Karahi"));
        String link = server.baseUrl() + "recipe/chicken-karahi/";

        assertTrue(host.tap("Facebook"));
        assertEquals(Uri.parse(link), ((ShareLinkContent) ShareDialog.getLastSharedContent()).getContentUrl());

        assertTrue(host.tap("Share"));
        Intent sheet = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals(link, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(host.tap("Twitter"));
        assertTrue(host.settleUntil(() -> host.leftToOtherApps.get(host.leftToOtherApps.size() - 1).getAction().equals(Intent.ACTION_VIEW), 10000));
        // the browser: Twitter's page sends it to the callback link, which opens the app again
        HttpURLConnection authorize = (HttpURLConnection) new URL(host.leftToOtherApps.get(host.leftToOtherApps.size() - 1).getDataString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        assertEquals(302, authorize.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo browsable = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0).activityInfo;
        callback.setClassName(browsable.packageName, browsable.name);
        host.launch(callback);
        assertEquals(callback.getData(), host.current().getIntent().getData());
        assertTrue(showsRecipe("Chicken Karahi"));
        assertTrue(host.settleUntil(() -> server.content.tweets.size() == 1, 10000));
        assertEquals(link, server.content.tweets.get(0));
        assertTrue(host.settleUntil(() -> "Tweet posted".equals(ShadowToast.getTextOfLatestToast()), 5000));

        assertTrue(host.tap("Twitter"));
        assertTrue(host.settleUntil(() -> server.content.tweets.size() == 2, 10000));
    }
}

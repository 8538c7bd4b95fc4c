/*
 * Robolectric tests for offline recipe videos. The detail screen downloads the chosen quality, and
 * the test compares the saved file byte for byte with what the local server serves. The Downloads
 * screen lists the recipe, plays the saved file through `ShadowMediaPlayer` and deletes it with a
 * long press. Other tests cover a guest who must log in first, an unverified user, a failed
 * download and a recipe already kept in two languages. State is checked in `SooperChefDB` under
 * post id 206 and in the notification posted with that id.
 */
package com.vb.mcpk.screens.downloadsscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.datamodels.SignUpModel;
import com.vb.mcpk.datamodels.VerifyEmailModel;
import com.vb.mcpk.local_storage.SooperChefDB;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.screens.postdetailscreen.PostDetailActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadedPostDetailActivityTest extends AppTestBase {

    /** The detail screen saves the chosen quality; Downloads lists it, plays the saved file, and a long press deletes it. */
    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the whole drawer is laid out
    public void downloadedVideoIsListedPlayedOfflineAndDeleted() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        host.launch(launcher());
        assertTrue(host.tap("Fruit Chaat"));
        assertTrue(host.tapId(R.id.iv_download));
        // The quality dialog shows exactly these texts in this order: title, the two qualities,
        // Cancel and the start button.
        assertEquals(Arrays.asList(Constants.SELECT_QUALITY, "360p", "720p", Constants.CANCEL, Constants.GET_START), host.visibleTexts());
        assertTrue(host.tapItem("720p"));
        assertTrue(host.tap(Constants.GET_START));

        SooperChefDB db = AppManager.getInstance().getSooperChefDB();
        // The record is stored under post id 206 in English, with the local paths of the video and
        // thumbnail.
        PostDetailModel saved = db.getRecipeDetail(206, LanguageEnum.ENGLISH);
        assertTrue(saved.isOffline);
        File video = new File(saved.downloadedVideoUrl);
        File thumbnail = new File(saved.downloadedThumbnailUrl);
        // Matching the served 720 file proves the chosen quality was the one saved.
        try (InputStream served = new URL(server.baseUrl() + "files/video/rcpvid00206-720.mp4").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(video.toPath()));
        }
        assertTrue(thumbnail.length() > 0);
        assertEquals(Constants.VIDEO_DOWNLOAD_COMPLETE, notificationText(206));
        // A second download tap on a saved recipe only toasts that it is already available.
        assertTrue(host.tapId(R.id.iv_download));
        assertEquals(Constants.ALREADY_AVAILABLE_DOWNLOAD, ShadowToast.getTextOfLatestToast());

        host.back();
        NavigationDrawerFragmentTest.openFromDrawer(host, "Downloads", () -> host.visibleTexts().contains("Downloaded Recipes"));
        // the player's answer for the saved file: ten minutes long, so that it plays on through the test
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        assertTrue(host.tap("Fruit Chaat"));
        assertEquals(DownloadedPostDetailActivity.class, host.current().getClass());
        // 600000 ms is 600 s, shown as "10:00".
        assertTrue(host.visibleTexts().contains("10:00"));
        // paused, the video stays paused through a seek, which relays out the page
        assertTrue(host.tapId(R.id.iv_play_button));
        SeekBar seekBar = host.current().findViewById(R.id.seek_bar);
        seekBar.setProgress(2000);
        // `setProgress` alone does not fire the stop-tracking callback, so the listener is called
        // directly to make the activity seek. A progress of 2000 ms shows as "00:02".
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        host.settle();
        ImageView play = host.current().findViewById(R.id.iv_play_button);
        // The play icon, not a pause icon, shows the player is still paused after the seek.
        assertEquals(R.drawable.ic_play_36dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(host.visibleTexts().contains("00:02"));

        host.back();
        assertTrue(host.longPress("Fruit Chaat"));
        assertTrue(host.tap("Yes"));
        // Deleting clears the offline flag and removes both saved files.
        assertFalse(db.getRecipeDetail(206, LanguageEnum.ENGLISH).isOffline);
        assertFalse(video.exists());
        assertFalse(thumbnail.exists());
        assertFalse(host.visibleTexts().contains("Fruit Chaat"));
    }

    /** A guest is asked to log in, and after logging in the tap goes on to the qualities. */
    @Test
    public void guestDownloadGoesOnAfterLogin() {
        AppManager app = AppManager.getInstance();
        app.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        app.setDataEnable(true);
        host.launch(fruitChaat());
        // The login message has an action, so it must stay up long enough for the tap that
        // follows.
        takeTime();
        assertTrue(host.tapId(R.id.iv_download));
        assertTrue(host.visibleTexts().contains(Constants.NEED_TO_LOGIN));
        // The login request is a message on the page, not a dialog.
        assertNull(host.dialog());
        // This Login is the message's action, which opens the login screen.
        assertTrue(host.tap("Login"));
        // the login screen opens on its Join tab; the Login tab's form has the forgotten-password link
        assertTrue(host.tap("Login"));
        ((TextView) host.viewIn("Forgot password?", R.id.et_email)).setText("ayesha@example.com");
        ((TextView) host.viewIn("Forgot password?", R.id.et_password)).setText("ayesha123");
        assertTrue(host.tapIn("Forgot password?", R.id.btn_login));
        // After the login the app returns to the detail screen, waiting up to 20000.
        assertTrue(host.settleUntil(() -> host.current() instanceof PostDetailActivity, 20000));
        host.settle();
        // The quality dialog appears without another tap, so the first download tap carried on.
        assertTrue(host.visibleTexts().contains(Constants.SELECT_QUALITY));
    }

    /** A user whose e-mail is not verified is held until it is, then gets the qualities. */
    @Test
    public void unverifiedUserIsHeldUntilVerified() throws Exception {
        AppManager app = AppManager.getInstance();
        // A new sign-up through the API, whose e-mail is not yet verified.
        app.getClient().registration(AppUtils.getToken(), Constants.GENERAL_TOKEN_TYPE,
                new SignUpModel("Sara Malik", "sara@example.com", "sara123", "")).execute();
        logIn("sara@example.com", "sara123");
        host.launch(fruitChaat());
        takeTime();
        assertTrue(host.tapId(R.id.iv_download));
        assertTrue(host.visibleTexts().contains("Your email address is not verified yet."));
        assertNull(host.dialog());

        List<String> links = server.accounts.mailedLinks();
        // The newest mailed link is the one for this sign-up; the part after its last '/' is sent
        // as the verification value.
        String link = links.get(links.size() - 1);
        app.getClient().verifyEmail(app.getPref().getLoginToken(), Constants.USER_LOGGED_IN,
                new VerifyEmailModel(link.substring(link.lastIndexOf('/') + 1))).execute();
        // The same tap now passes the check and shows the qualities.
        assertTrue(host.tapId(R.id.iv_download));
        assertTrue(host.visibleTexts().contains(Constants.SELECT_QUALITY));
    }

    /** A file the server can't give: the user is told, nothing is kept, and download can be tapped again. */
    @Test
    public void failedDownloadKeepsNothingAndCanBeRetried() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        host.launch(fruitChaat());
        // The old value is kept so the `finally` block can restore it for later tests.
        String files = System.getProperty("mcpk.files_url");
        // Pointing the files address at a missing path makes the server fail the video request.
        System.setProperty("mcpk.files_url", server.baseUrl() + "missing/");
        try {
            assertTrue(host.tapId(R.id.iv_download));
            assertTrue(host.tapItem("720p"));
            assertTrue(host.tap(Constants.GET_START));
        } finally {
            System.setProperty("mcpk.files_url", files);
        }
        assertEquals(Constants.UNABLE_TO_DOWNLOAD, ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.DOWNLOAD_POST_FAILED, notificationText(206));
        PostDetailModel stored = AppManager.getInstance().getSooperChefDB().getRecipeDetail(206, LanguageEnum.ENGLISH);
        // The record may be missing or present, but it must not be marked offline.
        assertTrue(stored == null || !stored.isOffline);
        // No partial video is left in the app's private "SooperChef" folder under the recipe's
        // title.
        assertFalse(new File(RuntimeEnvironment.getApplication().getDir("SooperChef", Context.MODE_PRIVATE), "Fruit Chaat.mp4").exists());
        assertTrue(host.tapId(R.id.iv_download));
        assertTrue(host.visibleTexts().contains(Constants.SELECT_QUALITY));
    }

    /** A recipe the app keeps in English and Urdu: its download stores the English text and keeps the Urdu. */
    @Test
    public void downloadOfARecipeKeptInTwoLanguagesKeepsEachLanguagesText() throws Exception {
        SooperChefDB db = AppManager.getInstance().getSooperChefDB();
        for (LanguageEnum language : new LanguageEnum[]{LanguageEnum.ENGLISH, LanguageEnum.URDU}) {
            // Two records for post 206 are stored before the download, one per language, each with
            // its own title.
            PostDetailModel kept = new PostDetailModel();
            kept.id = 206;
            kept.postTitle = "kept " + language.getLanguage();
            db.storeRecipe(kept, language);
        }
        logIn("ayesha@example.com", "ayesha123");
        host.launch(fruitChaat());
        assertTrue(host.tapId(R.id.iv_download));
        assertTrue(host.tapItem("720p"));
        assertTrue(host.tap(Constants.GET_START));
        assertTrue(db.getRecipeDetail(206, LanguageEnum.ENGLISH).isOffline);
        // The English record now has the server's title and the offline flag.
        assertEquals("Fruit Chaat", db.getRecipeDetail(206, LanguageEnum.ENGLISH).postTitle);
        // The Urdu record keeps its own title; "kept ur" shows that `getLanguage` gives "ur" for
        // Urdu.
        assertEquals("kept ur", db.getRecipeDetail(206, LanguageEnum.URDU).postTitle);
    }

    /** The detail screen as the home feed opens it. */
    private static Intent fruitChaat() {
        // An empty thumbnail address, with the id and title the detail screen needs.
        return new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("id", 206L).putExtra("post_title", "Fruit Chaat").putExtra("thumbnail_url", "");
    }

    /** The accessibility setting "time to take action": a minute, so a message with an action stays up to be read and tapped. */
    private void takeTime() {
        shadowOf((AccessibilityManager) host.current().getSystemService(Context.ACCESSIBILITY_SERVICE)).setInteractiveUiTimeout(60000);
    }

    private static String notificationText(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with the post's id as its notification id;
        // `String.valueOf` turns a missing text into "null".
        Notification notification = shadowOf(manager).getNotification(id);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}

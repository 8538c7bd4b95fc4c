/*
 * Stores a post with a local, empty video file in the app's offline store, starts the offline
 * detail screen with that post's id, title and an empty image URL, and checks that it shows the
 * content and the duration the media player reports.
 */
package com.vb.mcpk.screens.offlinescreen;

import android.content.Intent;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.PostDetailModel;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OfflinePostDetailActivityTest extends AppTestBase {

    /** The older offline screen, started with the extras it reads, shows and plays the post kept in SnappyDB. */
    @Test
    public void storedOfflinePostOpensAndPlays() throws Exception {
        AppManager app = AppManager.getInstance();
        app.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        app.setDataEnable(true);
        File video = new File(app.getFilesDir(), "kheer.mp4");
        // Opening and closing the stream creates an empty file, so the stored video path points at
        // an existing file.
        new FileOutputStream(video).close();
        PostDetailModel post = new PostDetailModel();
        post.id = 302;
        post.postTitle = "Kheer";
        post.postContent = "Kheer\nRice pudding with cardamom.";
        post.videoUrl = video.getPath();
        // Storing must succeed, or the screen would have no post to load for id 302.
        assertTrue(app.getSnappyDB().storeOfflineRecipe(post));
        // the player's answer for the kept file: seven seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));

        host.launch(new Intent(RuntimeEnvironment.getApplication(), OfflinePostDetailActivity.class)
                .putExtra(Constants.POST_ID, 302).putExtra(Constants.POST_TITLE, "Kheer").putExtra(Constants.POST_IMAGE_URL, ""));
        assertEquals(OfflinePostDetailActivity.class, host.current().getClass());
        List<String> texts = host.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Kheer\nRice pudding with cardamom."));
        // The 7000 ms duration from the media info provider is 7 seconds, shown as "00:07".
        assertTrue(texts.toString(), texts.contains("00:07"));
    }
}

package com.vb.mcpk.screens.downloadsscreen.fragments;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.FilesRecord;
import com.vb.mcpk.screens.mainscreen.adapters.DownloadedFilesAdapter;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the whole drawer is laid out. */
@Config(qualifiers = "h1200dp")
public class DownloadsTabFragmentTest extends AppTestBase {

    private File folder;

    /** As on a device, the public Pictures folder lies in the external storage root (Robolectric keeps them apart). */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SooperChef");
    }

    /** The detail screen saves the recipe card; the Downloads images tab lists it, opens it in a viewer and deletes it. */
    @Test
    public void savedRecipeCardIsListedViewedAndDeleted() throws Exception {
        logIn("ayesha@example.com", "ayesha123");
        host.launch(launcher());
        assertTrue(host.tap("Chocolate Cake"));
        assertTrue(host.tapId(R.id.iv_download_recipe));
        assertTrue(host.allowPermissions());
        File card = new File(folder, "card-chocolate-cake.png");
        try (InputStream served = new URL(server.baseUrl() + "files/img/card-chocolate-cake.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(card.toPath()));
        }

        host.back();
        NavigationDrawerFragmentTest.openFromDrawer(host, "Downloads", () -> host.visibleTexts().contains("Downloaded Recipes"));
        assertTrue(host.tap("Downloaded Recipes"));
        assertTrue(host.tap("card-chocolate-cake.png"));
        Intent view = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("content://com.vb.mcpk.fileprovider/pictures/SooperChef/card-chocolate-cake.png", view.getData().toString());

        assertTrue(host.longPress("card-chocolate-cake.png"));
        assertTrue(host.tap("Yes"));
        assertFalse(card.exists());
        assertFalse(host.visibleTexts().contains("card-chocolate-cake.png"));
    }

    /** A listed file that is gone by the time it is deleted: the user is told and the row stays. */
    @Test
    public void deletingAFileAlreadyGoneSaysSo() throws Exception {
        AppManager app = AppManager.getInstance();
        app.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        app.setDataEnable(true);
        assertTrue(folder.mkdirs());
        File card = new File(folder, "card-kheer.png");
        new FileOutputStream(card).close();
        host.launch(launcher());
        NavigationDrawerFragmentTest.openFromDrawer(host, "Downloads", () -> host.visibleTexts().contains("Downloaded Recipes"));
        assertTrue(host.tap("Downloaded Recipes"));
        // a row that fails to bind (no address) is hidden; a file recycled into its holder shows again
        ArrayList<FilesRecord> files = new ArrayList<>(Arrays.asList(new FilesRecord(null, "gone.png"), new FilesRecord(card.getPath(), card.getName())));
        assertEquals(View.VISIBLE, NavigationDrawerFragmentTest.rebound(new DownloadedFilesAdapter((BaseActivity) host.current(), files, null), host.current()).getVisibility());
        assertTrue(host.longPress("card-kheer.png"));
        assertTrue(card.delete());
        assertTrue(host.tap("Yes"));
        assertEquals(Constants.UNABLE_TO_DELETE_FILE, ShadowToast.getTextOfLatestToast());
        assertTrue(host.visibleTexts().contains("card-kheer.png"));
    }
}

package com.vb.mcpk.screens.settings;

import android.widget.Spinner;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.screens.navigationDrawer.NavigationDrawerFragmentTest;
import com.vb.mcpk.screens.profilescreen.ProfileActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.VideoOrientation;
import com.vb.mcpk.utils.VideoQuality;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the whole drawer is laid out. */
@Config(qualifiers = "h1200dp")
public class SettingsActivityTest extends AppTestBase {

    /**
     * From the drawer, each control stores its preference at once; mobile data off makes the
     * app treat the (mobile) connection as unusable; the profile card opens the profile.
     */
    @Test
    public void controlsStoreTheirPreferencesAndTheProfileCardOpensTheProfile() throws Exception {
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        AppManager application = AppManager.getInstance();
        SharedPrefs pref = application.getPref();
        host.launch(launcher());
        host.settleUntil(() -> host.visibleTexts().contains(user.name), 60000);
        NavigationDrawerFragmentTest.openFromDrawer(host, "Settings", () -> host.current() instanceof SettingsActivity);
        assertTrue(host.visibleTexts().containsAll(java.util.List.of(user.name, user.email, user.status)));

        select(R.id.s_video_quality, 2);
        select(R.id.s_video_orientation, 2);
        assertTrue(host.tap("Auto play videos"));
        assertTrue(host.tap("Mute videos"));
        assertEquals(VideoQuality.High, pref.getVideoQuality());
        assertEquals(VideoOrientation.LANDSCAPE, pref.getVideoOrientation());
        assertTrue(pref.isAutoPlay());
        assertTrue(pref.isMute());

        // Robolectric's device is on mobile data
        assertTrue(AppUtils.isInternetAllowed(application));
        assertTrue(host.tap("Use mobile data"));
        assertFalse(application.isDataEnable());
        assertFalse(AppUtils.isInternetAllowed(application));

        // opened again, the screen shows what was stored
        host.launch(new android.content.Intent(application, SettingsActivity.class));
        assertEquals("High", ((Spinner) host.current().findViewById(R.id.s_video_quality)).getSelectedItem());
        assertEquals("Landscape", ((Spinner) host.current().findViewById(R.id.s_video_orientation)).getSelectedItem());

        assertTrue(host.tap(user.name));
        assertTrue(host.current() instanceof ProfileActivity);
    }

    /** Picks the item at this position in the spinner's list, as a person would. */
    private void select(int id, int position) {
        ((Spinner) host.current().findViewById(id)).setSelection(position);
        host.settle();
    }
}

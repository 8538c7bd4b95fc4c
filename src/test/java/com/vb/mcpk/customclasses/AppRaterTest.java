package com.vb.mcpk.customclasses;

import android.content.Intent;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppRaterTest extends AppTestBase {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private SharedPrefs pref;

    /** A returning guest: language chosen, mobile data allowed, the login screen already offered. */
    @Before
    public void returningGuest() {
        AppManager application = AppManager.getInstance();
        pref = application.getPref();
        pref.setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        pref.setLoginAppearance(true);
    }

    private void start() {
        host.launch(launcher());
        host.settleUntil(() -> host.current() instanceof MainActivity, 60000);
    }

    /** After enough launches and days the rate prompt opens the store; later the share prompt the share sheet; each once. */
    @Test
    public void ratePromptThenSharePromptShowOnceEach() {
        pref.setLaunchCount(4);
        pref.setAppRateFirstLaunch(System.currentTimeMillis() - 4 * DAY);
        start();
        assertTrue(host.visibleTexts().contains("Rate SooperChef App"));
        assertTrue(host.tap("Rate now"));
        Intent store = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.vb.mcpk", store.getDataString());

        // the share prompt waits its own days from the rate prompt
        pref.setLaunchCount(9);
        pref.setShareRateFirstLaunch(System.currentTimeMillis() - 8 * DAY);
        start();
        assertTrue(host.visibleTexts().contains("Share this App"));
        assertTrue(host.tap("Share"));
        Intent sheet = host.leftToOtherApps.get(host.leftToOtherApps.size() - 1);
        Intent share = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.vb.mcpk"));

        start();
        assertNull(host.dialog());
    }

    /** Before the thresholds no prompt shows: a first launch, then many launches within the first days. */
    @Test
    public void noPromptBeforeEnoughLaunchesAndDays() {
        start();
        assertNull(host.dialog());
        assertEquals(1, pref.getLaunchCount());
        assertTrue(System.currentTimeMillis() - pref.getAppRateFirstLaunch() < DAY);

        pref.setLaunchCount(20);
        pref.setAppRateFirstLaunch(System.currentTimeMillis() - DAY);
        start();
        assertNull(host.dialog());
    }
}

/*
 * Tests the launch path. With nothing stored the launcher shows a language picker and a
 * mobile-data prompt before the main screen; with a language and the data flag already stored it
 * goes straight to MainActivity with no dialog.
 */
package com.vb.mcpk.screens.splashscreen;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    /** First run: language picker, mobile-data prompt, then the home tabs with the replacement's recipes. */
    @Test
    public void firstRunPicksLanguageAndReachesHomeWithLatestRecipesAndCategories() {
        host.launch(launcher());
        // visibleTexts reads a showing dialog in place of the activity, so "English" here comes
        // from the picker.
        assertTrue(host.visibleTexts().contains("English"));
        assertTrue(host.tap("English"));
        // "Yes" answers the mobile-data prompt that follows the language choice.
        assertTrue(host.tap("Yes"));
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(LanguageEnum.ENGLISH, AppManager.getInstance().getPref().getAppLanguage());
        List<String> texts = host.visibleTexts();
        // the newest seed recipe (Latest) and a drawer category
        assertTrue(texts.toString(), texts.contains("Fruit Chaat"));
        // A category only the drawer lists shows its data was loaded too.
        assertTrue(texts.toString(), texts.contains("Curries"));
    }

    @Test
    public void secondRunSkipsThePickerAndThePrompt() {
        AppManager application = AppManager.getInstance();
        // A stored language and data flag are what a first run would leave behind.
        application.getPref().setAppLanguage(LanguageEnum.ENGLISH);
        application.setDataEnable(true);
        host.launch(launcher());
        assertEquals(MainActivity.class, host.current().getClass());
        // dialog() also returns null for a dialog left by a finished activity, so only one over
        // MainActivity would fail this.
        assertNull(host.dialog());
    }
}

package com.vb.mcpk.screens.navigationDrawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.datamodels.CategoriesRecipeModel;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.screens.community.CommunityActivity;
import com.vb.mcpk.screens.downloadsscreen.fragments.DownloadsTabFragment;
import com.vb.mcpk.screens.feedback.FeedBackActivity;
import com.vb.mcpk.screens.login.LoginActivity;
import com.vb.mcpk.screens.mainscreen.MainActivity;
import com.vb.mcpk.screens.mainscreen.adapters.OtherRecipesAdapter;
import com.vb.mcpk.screens.mainscreen.fragments.HomeTabsFragment;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.screens.navigationDrawer.adapter.DrawerAdapter;
import com.vb.mcpk.screens.profilescreen.ProfileActivity;
import com.vb.mcpk.screens.settings.SettingsActivity;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.LanguageEnum;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the whole drawer is laid out. */
@Config(qualifiers = "h1200dp")
public class NavigationDrawerFragmentTest extends AppTestBase {

    private FragmentActivity start() {
        AppManager.getInstance().getPref().setAppLanguage(LanguageEnum.ENGLISH);
        AppManager.getInstance().setDataEnable(true);
        host.launch(launcher());
        assertTrue(host.settleUntil(() -> host.current() instanceof MainActivity
                && ((MainActivity) host.current()).getDrawerController().isReady(), 30000));
        return (FragmentActivity) host.current();
    }

    /** Opens the drawer at once, without the slide (which was at times seen never to end), and settles. */
    private static void openAtOnce(Host host, Activity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        host.settle();
    }

    /**
     * Opens the main screen's drawer and taps its item until what it opens shows. The rows are
     * rebuilt when the server's categories come after the cached ones, and a row of the old list
     * may open another screen: Back leaves it.
     */
    public static void openFromDrawer(Host host, String item, BooleanSupplier opened) {
        boolean shown = host.settleUntil(() -> {
            if (host.current() instanceof MainActivity) {
                openAtOnce(host, host.current());
                if (host.scrollTo(item)) host.tap(item);
            } else if (!opened.getAsBoolean()) {
                host.back();
            }
            return opened.getAsBoolean();
        }, 180000);
        assertTrue(item + " did not open: " + host.current() + ", dialog " + host.dialog() + ", drawer open "
                + (host.current() instanceof MainActivity && ((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) + ", " + host.visibleTexts(), shown);
    }

    /** Binds row 0 and then row 1 into one holder, as when a row is recycled; the holder's view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View rebound(RecyclerView.Adapter adapter, Activity activity) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    private Fragment shown(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the drawer item; the activity it opens, after which Back returns to the main screen. */
    private Activity opens(FragmentActivity main, int item, Class<? extends Activity> screen) {
        openFromDrawer(host, main.getString(item), () -> screen.isInstance(host.current()));
        Activity opened = host.current();
        host.back();
        assertTrue(host.settleUntil(() -> host.current() == main, 10000));
        return opened;
    }

    /** Each item of a guest's drawer opens what it names. */
    @Test
    public void everyItemOpensItsScreen() {
        FragmentActivity main = start();
        // a row without a name hides its label; a named row recycled into its holder shows it again
        ArrayList<CategoriesRecipeModel> rows = new ArrayList<>(Arrays.asList(new CategoriesRecipeModel(null, 1), new CategoriesRecipeModel("Soups", 2)));
        assertEquals(View.VISIBLE, rebound(new DrawerAdapter((BaseActivity) main, rows, null), main).findViewById(R.id.tv_menu_item).getVisibility());
        assertEquals(View.VISIBLE, rebound(new OtherRecipesAdapter((BaseActivity) main, rows, null), main).findViewById(R.id.tv_category_item).getVisibility());
        openFromDrawer(host, main.getString(R.string.favorites_text), () -> shown(main) instanceof MainFragment);
        assertEquals(-2L, shown(main).getArguments().getLong("screen_id"));
        openFromDrawer(host, main.getString(R.string.downloads_text), () -> shown(main) instanceof DownloadsTabFragment);
        openFromDrawer(host, main.getString(R.string.first_page_text), () -> shown(main) instanceof HomeTabsFragment);

        assertEquals(1, opens(main, R.string.report_error_text, FeedBackActivity.class).getIntent().getIntExtra("screen_id", 0));
        opens(main, R.string.settings_text, SettingsActivity.class);
        assertEquals(-5, opens(main, R.string.app_feedback_text, FeedBackActivity.class).getIntent().getIntExtra("screen_id", 0));
        Intent login = opens(main, R.string.login_text, LoginActivity.class).getIntent();
        assertEquals(-9, login.getIntExtra("screen_id", 0));
        assertTrue(login.getBooleanExtra("is_from_navigation", false));

        List<Intent> left = host.leftToOtherApps;
        openFromDrawer(host, main.getString(R.string.share_this_app), () -> left.size() == 1);
        openFromDrawer(host, main.getString(R.string.rate_sooperchef_app_text), () -> left.size() == 2);
        assertEquals(2, left.size());
        Intent share = left.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + main.getPackageName()));
        assertEquals("market://details?id=" + main.getPackageName(), left.get(1).getDataString());
        // last: the community leaves its first-visit walkthrough dialog behind
        assertEquals(1, opens(main, R.string.community_text, CommunityActivity.class).getIntent().getIntExtra("screen_id", 0));
    }

    /** A signed-in user's header opens the profile, and Logout ends the session and offers Login again. */
    @Test
    public void signedInHeaderOpensTheProfileAndLogoutOffersLogin() throws Exception {
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        FragmentActivity main = start();
        openAtOnce(host, main);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(user.name));
        assertTrue(host.tapId(R.id.rl_profile));
        assertTrue(host.settleUntil(() -> host.current() instanceof ProfileActivity, 10000));
        host.back();
        assertTrue(host.settleUntil(() -> host.current() == main, 10000));

        SharedPrefs pref = AppManager.getInstance().getPref();
        openFromDrawer(host, main.getString(R.string.logout_text), () -> pref.isUserLogin() != Constants.USER_LOGGED_IN);
        assertEquals(0, server.accounts.userIdForToken(user.token));
        List<String> texts = host.visibleTexts();
        assertTrue(texts.contains(main.getString(R.string.login_text)));
        assertFalse(texts.contains(user.name));
    }

    /** A token the server no longer knows: the drawer signs the user out and opens the login screen. */
    @Test
    public void expiredTokenSignsOutAndOpensLogin() throws Exception {
        UserInfoModel user = logIn("bilal@example.com", "bilal123");
        AppManager.getInstance().getClient().userLoggedOut(user.token, Constants.USER_LOGGED_IN, user).execute();
        host.launch(launcher());
        assertTrue(host.settleUntil(() -> host.current() instanceof LoginActivity, 30000));
        assertEquals(-9, host.current().getIntent().getIntExtra("screen_id", 0));
        SharedPrefs pref = AppManager.getInstance().getPref();
        assertEquals(Constants.GENERAL_TOKEN_TYPE, pref.isUserLogin());
        assertEquals("", pref.getLoginToken());
    }
}

package com.vb.mcpk.screens.mainscreen;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.onesignal.OneSignal;
import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.R;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.vb.mcpk.local_storage.SharedPrefs;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainActivityAccountTest extends AppTestBase {

    /**
     * A logged-in start without the user id gets it (auth/getMyID); the next start refreshes the
     * drawer's profile (auth/getProfileInfo) and registers the device with the user.
     */
    @Test
    public void startFetchesTheIdThenTheProfileAndRegistersTheDevice() throws Exception {
        UserInfoModel user = logIn("sana@example.com", "sana1234");
        SharedPrefs pref = AppManager.getInstance().getPref();
        pref.setUserID(0);
        pref.setUserName("Old Name");
        host.launch(launcher());
        assertTrue(host.settleUntil(() -> pref.getUserID() == user.userId, 30000));
        assertTrue(host.visibleTexts().contains("Old Name"));

        host.launch(launcher());
        assertTrue(host.settleUntil(() -> user.name.equals(pref.getUserName()), 30000));
        // the drawer opens by itself only on the first start; a swipe opens it
        ((DrawerLayout) host.current().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        host.settle();
        assertTrue(host.visibleTexts().contains(user.name));
        assertTrue(host.settleUntil(() -> Long.valueOf(user.userId).equals(
                server.accounts.devices().get(OneSignal.getStandInUserId())), 30000));
    }
}

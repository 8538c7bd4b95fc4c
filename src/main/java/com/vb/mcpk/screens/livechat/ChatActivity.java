/*
 * Shows the live support chat screen from the Zopim SDK inside the app's base activity frame.
 * onCreate turns off the SDK's floating chat widget, forces a left-to-right frame, and, for a
 * signed-in user, passes the stored name and email as visitor info before the SDK chat fragment is
 * shown. The ChatListener callbacks do nothing except onChatEnded, which leaves the screen and
 * hides the keyboard.
 */
package com.vb.mcpk.screens.livechat;

import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;
import com.zopim.android.sdk.prechat.ZopimChatFragment;
import com.zopim.android.sdk.widget.ChatWidgetService;

public class ChatActivity extends BaseActivity implements ChatListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolbar(false, false, true, true);
        // Turns off the SDK's floating chat widget while the full chat screen is open.
        ChatWidgetService.disable();

        // The frame stays left-to-right whatever the device locale's direction is.
        mainFrame.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_LTR);
        mainFrame.setFitsSystemWindows(true);
        setTitle(getString(R.string.report_error_text));
        // The signed-in visitor is named from the profile as it is now; guests fill the pre-chat form.
        if (pref.isUserLogin() == Constants.USER_LOGGED_IN) {
            ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(pref.getUserName()).email(pref.getEmail()).build());
        }
        changeFragment(new ZopimChatFragment(), false, true);
    }

    @Override
    public void onChatInitialized() {
    }

    @Override
    public void onChatLoaded(Chat chat) {
    }

    @Override
    public void onChatEnded() {
        // The keyboard is hidden after leaving, using this activity's decor view as the focus
        // source.
        onBackPressed();
        AppUtils.hideKeyBoard(this, getWindow().getDecorView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }
}

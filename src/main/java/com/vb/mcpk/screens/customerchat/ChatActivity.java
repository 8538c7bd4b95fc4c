/*
 * Hosts the Zopim chat screen: onCreate sets up the toolbar, disables the floating chat widget,
 * passes a logged-in user's name and email to ZopimChat as visitor info, then shows
 * ZopimChatFragment. When the chat ends, onChatEnded navigates back and hides the keyboard.
 */
package com.vb.mcpk.screens.customerchat;

import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;
import com.vb.mcpk.utils.SharedPrefs;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;
import com.zopim.android.sdk.prechat.ZopimChatFragment;
import com.zopim.android.sdk.widget.ChatWidgetService;

public class ChatActivity extends BaseActivity  implements ChatListener {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setUpToolbar(false, true,true);
        ChatWidgetService.disable();
        // Visitor info is set only when the stored login state equals USER_LOGEDIN; otherwise the
        // chat starts without a name or email.
        if(SharedPrefs.isUserLogin(this) == Constants.USER_LOGEDIN){
            VisitorInfo visitorData = new VisitorInfo.Builder().name(SharedPrefs.getUserName(this)).email(SharedPrefs.getEmail(this))
                    .build();
            ZopimChat.setVisitorInfo(visitorData);
        }
        changeFragment(new ZopimChatFragment(), false, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen's options menu from being shown.
        return false;
    }

    @Override
    public void onChatInitialized() {}

    @Override
    public void onChatLoaded(Chat chat) {}

    @Override
    public void onChatEnded() {
        onBackPressed();
        AppUtils.hideKeyBoard(this, getWindow().getDecorView());
    }
}

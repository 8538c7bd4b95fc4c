package com.vb.mcpk.screens.livechat;

import android.content.Intent;

import com.vb.mcpk.AppTestBase;
import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.UserInfoModel;
import com.zopim.android.sdk.api.ZopimChat;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ChatActivityTest extends AppTestBase {

    /** Both chat screens (declared, with no route to them) open the chat with the profile's name and email. */
    @Test
    public void chatOpensWithTheVisitorFromTheProfile() throws Exception {
        UserInfoModel user = logIn("ayesha@example.com", "ayesha123");
        String visitor = "Chat: " + user.name + " <" + user.email + ">";
        // no visitor left from an earlier login in this process
        ZopimChat.setVisitorInfo(null);
        host.launch(new Intent(AppManager.getInstance(), ChatActivity.class));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(java.util.List.of("Report an Error", visitor)));

        ZopimChat.setVisitorInfo(null);
        host.launch(new Intent(AppManager.getInstance(), com.vb.mcpk.screens.customerchat.ChatActivity.class));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(visitor));
    }
}

// Stand-in for Zopim Chat SDK 1.x's ChatListener: chat session events for the hosting activity.
package com.zopim.android.sdk.prechat;

import com.zopim.android.sdk.api.Chat;

public interface ChatListener {

    void onChatInitialized();

    void onChatLoaded(Chat chat);

    void onChatEnded();
}

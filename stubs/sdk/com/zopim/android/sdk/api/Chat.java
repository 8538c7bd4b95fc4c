// Stand-in for Zopim Chat SDK 1.x's Chat: a chat session (handed to ChatListener.onChatLoaded).
package com.zopim.android.sdk.api;

public interface Chat {
}

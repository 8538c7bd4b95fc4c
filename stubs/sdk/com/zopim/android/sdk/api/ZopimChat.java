// Stand-in for Zopim Chat SDK 1.x's ZopimChat: keeps the account key, the pre-chat form and the
// visitor info; connects to no chat service. getVisitorInfo returns what the app set (for tests and
// ZopimChatFragment).
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

public class ZopimChat {

    private static volatile VisitorInfo visitorInfo;

    public static DefaultConfig init(String accountKey) {
        return new DefaultConfig(accountKey);
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static class DefaultConfig {

        private final String accountKey;
        private PreChatForm preChatForm;

        DefaultConfig(String accountKey) {
            this.accountKey = accountKey;
        }

        public DefaultConfig preChatForm(PreChatForm preChatForm) {
            this.preChatForm = preChatForm;
            return this;
        }
    }
}

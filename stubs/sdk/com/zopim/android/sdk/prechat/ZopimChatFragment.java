// Stand-in for Zopim Chat SDK 1.x's ZopimChatFragment: a Fragment that shows who the visitor is
// (the VisitorInfo set through ZopimChat.setVisitorInfo) instead of a live chat.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        VisitorInfo visitor = ZopimChat.getVisitorInfo();
        String name = visitor != null ? visitor.getName() : null;
        String email = visitor != null ? visitor.getEmail() : null;
        if (name == null && email == null) {
            text.setText("Chat: guest visitor");
        } else {
            text.setText("Chat: " + (name != null ? name : "") + (email != null ? " <" + email + ">" : ""));
        }
        return text;
    }
}

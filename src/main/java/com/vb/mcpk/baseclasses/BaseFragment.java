package com.vb.mcpk.baseclasses;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.utils.LanguageEnum;

/**
 * Base of every screen fragment. The shared fields are set in onAttach, so they can be used from
 * onCreate on. Every host is a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;
    protected AppManager application;
    protected SharedPrefs pref;
    /**
     * The app language when the fragment was attached.
     */
    protected LanguageEnum language;
    /**
     * A main-thread handler of this fragment alone, so removeCallbacksAndMessages(null) clears only
     * its own posts.
     */
    protected Handler handler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
        application = (AppManager) context.getApplicationContext();
        pref = application.getPref();
        language = pref.getAppLanguage();
        handler = application.getUIHandler();
    }

    /**
     * Called by BaseActivity on the fragment it shows when connectivity, or the mobile-data
     * setting, changes.
     */
    public abstract void onInternetConnectionChange(boolean isConnected);
}

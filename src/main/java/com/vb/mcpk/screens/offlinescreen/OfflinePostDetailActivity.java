/*
 * Activity that shows an offline post's detail by placing an OfflinePostDetail fragment under a
 * toolbar, with no options menu.
 */
package com.vb.mcpk.screens.offlinescreen;

import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;

import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.offlinescreen.fragments.OfflinePostDetail;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

public class OfflinePostDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setUpToolbar(false, true,true);
        // If adding the fragment throws, the error is logged to Crashlytics under
        // InflateException, a message is shown and the activity finishes.
        try{
            changeFragment(new OfflinePostDetail(),false,true);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.makeText(getApplicationContext(), Constants.UNABLE_TO_GET_DETAIL);
            application.logCrashlytics(InflateException.class,e.getMessage());
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}

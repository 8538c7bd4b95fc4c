/*
 * Shows the downloads screen by setting up the toolbar and placing a DownloadsTabFragment titled
 * with the downloaded recipes text. Passing position -1 stops that fragment from selecting a
 * drawer item on resume, and no options menu is created.
 */
package com.vb.mcpk.screens.downloadsscreen;

import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.downloadsscreen.fragments.DownloadsTabFragment;

public class DownloadsPostListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setUpToolbar(false, false, false, true);
        changeFragment(DownloadsTabFragment.getInstance(getString(R.string.downloaded_recipes_text), -1), false, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}

/*
 * Hosts the offline post detail screen by placing a DownloadedPostDetailFragment on creation and
 * reapplying the toolbar setup on every resume, with the options menu suppressed.
 */
package com.vb.mcpk.screens.downloadsscreen;

import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.downloadsscreen.fragments.DownloadedPostDetailFragment;
import com.vb.mcpk.utils.AppUtils;

public class DownloadedPostDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpToolbar(true, false, true, false);
    }

    public void init() {
        // If placing the fragment throws, the error is logged, a toast reports that the post
        // detail is unavailable, and the activity closes rather than staying empty.
        try {
            changeFragment(new DownloadedPostDetailFragment(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.makeText(application, getString(R.string.unable_to_get_post_detail_text));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}

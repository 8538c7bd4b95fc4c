/*
 * Opens a screen of results for a given title: after the toolbar is set up, it reads the "title"
 * extra from the launching intent and shows a MainFragment built from it, or closes with an error
 * toast when no extras arrived.
 */
package com.vb.mcpk.screens.search;

import android.content.Intent;
import android.os.Bundle;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.mainscreen.fragments.MainFragment;
import com.vb.mcpk.utils.AppUtils;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        //Set up toolbar
        setUpToolbar(false, false, true,true);

        //Fetch data from intent
        Intent intent = this.getIntent();

        if (intent != null && intent.getExtras() != null) {
            String title = intent.getExtras().getString("title");
            // The title is null if the extras lack that key, and it is passed on unchanged.
            changeFragment(MainFragment.getInstance(title, -6L,-1), true,true);
        } else {
            finish();
            AppUtils.makeText(this,getString(R.string.unable_to_load_screen_text));
        }
    }
}

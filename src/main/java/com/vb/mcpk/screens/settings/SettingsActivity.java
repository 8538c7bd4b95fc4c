package com.vb.mcpk.screens.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.settings.fragment.SettingsFragments;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        // Keeps the settings frame left-to-right whatever direction the selected app language
        // would give.
        mainFrame.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        //get the decorView
        View decorView = getWindow().getDecorView();
        //Set FitsSystemWindows true so that content is laid out inside the system bars
        decorView.setFitsSystemWindows(true);

        //Set up toolbar
        setUpToolbar(false, false, true,true);
        setTitle(R.string.settings_language_text);
        changeFragment(new SettingsFragments(), false,false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means this screen shows no options menu.
        return false;
    }
}

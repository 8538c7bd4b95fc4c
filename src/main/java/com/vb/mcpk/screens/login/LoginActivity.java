/*
 * Hosts the login flow and decides which fragment opens first. With no extras it shows
 * LoginTabsFragment. With extras it shows LoginFragment for screen ids -12 and -14, and otherwise
 * the tabs, passing the whole extras bundle on as fragment arguments. moveToBackScreen is the
 * single exit the fragments call: it finishes when launched from navigation, else opens the main
 * screen.
 */
package com.vb.mcpk.screens.login;

import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.screens.login.fragments.LoginFragment;
import com.vb.mcpk.screens.login.fragments.LoginTabsFragment;

public class LoginActivity extends BaseActivity {

    /**
     * Set only when extras exist; without them it stays false, so moveToBackScreen opens the main
     * screen rather than finishing.
     */
    private boolean isFromNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setUpToolbar(false, false, false, false);
        Bundle bundle = getIntent().getExtras();
        BaseFragment fragment = new LoginTabsFragment();
        if (bundle != null) {
            isFromNavigation = bundle.getBoolean("is_from_navigation", false);
            // getInt with no default gives 0 when the key is missing, which keeps the tabs
            // fragment.
            int screenId = bundle.getInt("screen_id");
            // -12: email verification, -14: password reset
            if (screenId == -12 || screenId == -14)
                fragment = new LoginFragment();
            // The full bundle, tokens included, reaches whichever fragment was chosen, so it can
            // read "screen_id" itself.
            fragment.setArguments(bundle);
        }
        changeFragment(fragment, false, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Called by LoginFragment after a login, on "not now", and when email verification cannot
     * finish.
     */
    public void moveToBackScreen() {
        if (isFromNavigation)
            finish();
        else
            showMainScreen();
    }
}

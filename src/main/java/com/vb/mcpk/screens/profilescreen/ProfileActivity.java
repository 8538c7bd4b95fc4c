/*
 * Hosts the profile screen. onCreate sets up the toolbar and title and installs a single
 * ProfileFragment. The image chooser result comes back to this activity, so onActivityResult
 * passes a successfully picked image URI on to that fragment's cropper.
 */
package com.vb.mcpk.screens.profilescreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.baseclasses.BaseFragment;
import com.vb.mcpk.screens.profilescreen.fragments.ProfileFragment;

public class ProfileActivity extends BaseActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolbar(false, false, true, true);
        fragment = new ProfileFragment();
        changeFragment(fragment, false, true);
        setTitle("Profile");
        setUpToolbarScrolling(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the image chooser request
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The URI is passed on only while the fragment is attached and the result actually
            // carries a URI; otherwise the pick is dropped.
            if (fragment != null && fragment.isAdded() && !fragment.isDetached() && data != null && data.getData() != null) {
                ((ProfileFragment) fragment).updateUserImage(data.getData(), null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

}

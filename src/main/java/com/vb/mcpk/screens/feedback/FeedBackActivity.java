/*
 * Hosts FeedbackFragment for one of three feedback types picked by the "screen_id" extra, and sets
 * the toolbar title from that type each time the screen resumes. It also closes the screen once a
 * request with code 1 returns, which is the code the fragment passes when it hands its email off
 * through AppUtils.sendEmail.
 */
package com.vb.mcpk.screens.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.screens.feedback.fragments.FeedbackFragment;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

public class FeedBackActivity extends BaseActivity {

    // -5: app feedback, -17: recipe feedback, 1: error report
    private int feedBackType = -5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If any setup step throws, the activity closes and shows a toast rather than staying
        // half-built.
        try {
            getExtras();
            setUpToolbar(false, false, true, true);
            setUpToolbarScrolling(false);

            mainFrame.setFitsSystemWindows(true);

            changeFragment(new FeedbackFragment(), false, true);
        } catch (Exception e) {
            finish();
            AppUtils.makeText(this,getString(R.string.unable_to_load_screen_text));
        }
    }

    private void getExtras() {
         Bundle extras = getIntent().getExtras();
         // Without extras or without the key, the default of -5 (app feedback) stays.
         if(extras!=null){
            feedBackType = extras.getInt("screen_id", -5);
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any type other than -5, -17 or 1 leaves the title unchanged.
        if (feedBackType == -5) {
            setTitle(getString(R.string.app_feedback_text));
        } else if (feedBackType == -17) {
            setTitle("Feedback");
        }else if (feedBackType == 1) {
            setTitle(Constants.REPORT_ERROR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither resultCode nor data is checked, so a cancelled email still shows the thanks text
        // and closes the screen.
        if (requestCode == 1) {
            String message = getString(R.string.thanks_for_feedback_text);
            if (feedBackType == 1) {
                message =Constants.ERROR_REPORT_MESSAGE;
            }
            AppUtils.makeText(this, message);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
}

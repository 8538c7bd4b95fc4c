package com.vb.mcpk.customclasses;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.utils.AppUtils;

/**
 * Asks the user once to share the app with friends through the system share sheet. The wait
 * starts when the rate prompt has been shown, so the two prompts never come on the same launch.
 */
public class ShareApp {
    private static final long LAUNCHES_UNTIL_PROMPT = 10;
    private static final long DAYS_UNTIL_PROMPT = 7;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Stored in place of the first-launch time once the prompt has been shown.
     */
    private static final long PROMPT_SHOWN = -1;

    /**
     * Called on each launch of the home screen, after AppRater, which keeps the launch count.
     */
    public void app_launched(BaseActivity baseActivity) {
        SharedPrefs pref = baseActivity.getAppManager().getPref();
        long firstLaunch = pref.getAppShareFirstLaunch();
        if (firstLaunch == PROMPT_SHOWN || !pref.isRaterShown()) {
            return;
        }
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            pref.setShareRateFirstLaunch(firstLaunch);
        }
        if (pref.getLaunchCount() >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() - firstLaunch >= DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            showShareDialog(baseActivity, pref);
        }
    }

    private void showShareDialog(final BaseActivity baseActivity, SharedPrefs pref) {
        if (baseActivity.isFinishing()) {
            return;
        }
        pref.setShareRateFirstLaunch(PROMPT_SHOWN);
        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.share_this_app)
                .setMessage(R.string.share_app_message_text)
                .setPositiveButton(R.string.share_app_share_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.shareIntent(baseActivity, baseActivity.getString(R.string.share_this_app),
                                baseActivity.getString(R.string.share_app_invite_text)
                                        + " https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());
                    }
                })
                .setNegativeButton(R.string.app_prompt_not_now_text, null)
                .show();
    }
}

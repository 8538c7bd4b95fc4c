package com.vb.mcpk.customclasses;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.vb.mcpk.R;
import com.vb.mcpk.baseclasses.BaseActivity;
import com.vb.mcpk.local_storage.SharedPrefs;
import com.vb.mcpk.utils.AppUtils;

/**
 * Counts app launches and, once the app has been launched often enough over enough days, asks
 * the user once to rate it in the store.
 */
public class AppRater {
    private static final long LAUNCHES_UNTIL_PROMPT = 5;
    private static final long DAYS_UNTIL_PROMPT = 3;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Called on each launch of the home screen. The launch count is kept even after the prompt
     * was shown, because ShareApp reads it too.
     */
    public void app_launched(BaseActivity baseActivity) {
        SharedPrefs pref = baseActivity.getAppManager().getPref();
        long launchCount = pref.getLaunchCount() + 1;
        pref.setLaunchCount(launchCount);
        long firstLaunch = pref.getAppRateFirstLaunch();
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            pref.setAppRateFirstLaunch(firstLaunch);
        }
        if (pref.isRaterShown()) {
            return;
        }
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() - firstLaunch >= DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            showRateDialog(baseActivity, pref);
        }
    }

    private void showRateDialog(final BaseActivity baseActivity, SharedPrefs pref) {
        if (baseActivity.isFinishing()) {
            return;
        }
        pref.setRaterShown(true);
        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.rate_sooperchef_app_text)
                .setMessage(R.string.rater_message_text)
                .setPositiveButton(R.string.rater_rate_now_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.launchMarket(baseActivity);
                    }
                })
                .setNegativeButton(R.string.app_prompt_not_now_text, null)
                .show();
    }
}

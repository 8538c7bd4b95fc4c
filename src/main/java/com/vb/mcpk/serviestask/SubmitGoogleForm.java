/*
 * Sends a fire-and-forget GET through the app's shared client when AppUtils.isInternetAllowed
 * permits, carrying a message type plus device details in one query value; nothing is returned or
 * reported.
 */
package com.vb.mcpk.serviestask;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.webservices.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitGoogleForm {

    private final AppManager application;

    public SubmitGoogleForm() {
        application = AppManager.getInstance();
    }

    public void sendPost(String message_type) {

        if (AppUtils.isInternetAllowed(application)) {

            // The value is message_type followed directly by the current date-time, network type
            // and time zone, with no separators; a set mcpk.form_url overrides
            // ServerConstants.FULL_URL as the prefix.
            application.getClient().pingUrl(System.getProperty("mcpk.form_url", ServerConstants.FULL_URL) + "entry.379137023=" + message_type + AppUtils.getCurrentDateTime() + AppUtils.getNetworkType(application) + AppUtils.getTimeZone())
                    .enqueue(new Callback<String>() {
                        // Both callbacks are empty, so the outcome is ignored.
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                        }
                    });
        }
    }
}

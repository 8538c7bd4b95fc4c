/*
 * Posts a notification-tracking record to the server through the app's shared client, when
 * AppUtils.isInternetAllowed permits. receiveNotificationPing picks the auth token by login state
 * and sends it with the login flag and the model. The reply is only logged.
 */
package com.vb.mcpk.serviestask;

import android.util.Log;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.datamodels.NotificationTrackingModel;
import com.vb.mcpk.resservice.ResNotificationId;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingService {

    private final AppManager application;

    public TrackingService() {
        application = AppManager.getInstance();
    }

    public void receiveNotificationPing(String access_token, NotificationTrackingModel notificationTrackingModel) {
        if (AppUtils.isInternetAllowed(application)) {
            // The raw login flag is sent to the server along with the token.
            int isUserLogin = application.getPref().isUserLogin();
            // Logged-in users send the stored login token; anyone else uses the access_token
            // argument, so callers must supply one for that case.
            String token = isUserLogin == Constants.USER_LOGGED_IN ?
                    application.getPref().getLoginToken() :
                    access_token;

            application.getClient().postNotificationTracking(token, isUserLogin, notificationTrackingModel)
                    .enqueue(new Callback<ResNotificationId>() {
                        @Override
                        public void onResponse(Call<ResNotificationId> call, Response<ResNotificationId> response) {
                            // Logs only when the status is 2xx, the body exists and its isResponse
                            // flag is true; other replies are dropped silently.
                            if (response.isSuccessful() && response.body() != null && response.body().isResponse) {
                                Log.e(ResNotificationId.class.toString(), response.message());
                                Log.e(ResNotificationId.class.toString() + ":status:", String.valueOf(response.body().status));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResNotificationId> call, Throwable t) {
                            // Failures are only printed; there is no retry and no callback.
                            t.printStackTrace();
                        }
                    });
        }
    }
}

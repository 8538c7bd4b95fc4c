/*
 * Makes one GET through the app's shared client to an IP lookup endpoint and reports only success
 * or failure to an OnPublishResults listener. start checks AppUtils.isInternetAllowed first; when
 * that refuses, onFailure fires at once and no request is made.
 */
package com.vb.mcpk.serviestask;

import android.util.Log;

import com.vb.mcpk.application.AppManager;
import com.vb.mcpk.utils.AppUtils;
import com.vb.mcpk.utils.GeneralInterface;
import com.vb.mcpk.webservices.ServerConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetIp {

    private final AppManager application;
    private final GeneralInterface.OnPublishResults listener;

    public GetIp(GeneralInterface.OnPublishResults results) {
        application = AppManager.getInstance();
        this.listener = results;
    }

    public void start() {
        if (AppUtils.isInternetAllowed(application)) {
            // A set mcpk.get_ip system property replaces ServerConstants.GET_IP as the target, and
            // enqueue runs the call asynchronously.
            application.getClient().pingUrl(System.getProperty("mcpk.get_ip", ServerConstants.GET_IP)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Success needs both a 2xx status and a non-null body; the body is only
                    // logged, not passed to the listener.
                    if (response.isSuccessful() && response.body() != null) {
                        Log.i("your_ip->", response.body());
                        if (listener != null) {
                            listener.publishResults();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}

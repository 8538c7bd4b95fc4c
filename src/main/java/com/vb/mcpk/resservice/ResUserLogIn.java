/*
 * Gson target for a login response, whose data holds one UserInfoModel next to the flag, status
 * and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.UserInfoModel;

public class ResUserLogIn {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public UserInfoModel data;
}

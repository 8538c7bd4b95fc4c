/*
 * Carries a device token, an optional user id and a fixed device value of 1 for Gson to write.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class NotificationIdModel {

    @SerializedName("os_device")
    public String osDeviceToken;

    @SerializedName("device")
    public final long device = 1;

    @SerializedName("user_id")
    public long userId;

    /**
     * Leaves userId at 0, which is still serialized because the field is a primitive.
     */
    public NotificationIdModel(String osDeviceToken){
        this.osDeviceToken = osDeviceToken;
    }

    public NotificationIdModel(String osDeviceToken, long userId){
        this.osDeviceToken = osDeviceToken;
        this.userId = userId;
    }

}

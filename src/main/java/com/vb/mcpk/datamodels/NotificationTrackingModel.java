/*
 * Holds a post id, an os_device string and an app version string, all set by the one constructor
 * and written by Gson under post_id, os_device and app_version.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class NotificationTrackingModel {

    @SerializedName("post_id")
    public long postId;

    @SerializedName("os_device")
    public String osDevice;

    @SerializedName("app_version")
    public String appVersion;

    public NotificationTrackingModel(long postId, String osDevice, String appVersion) {
        this.postId = postId;
        this.osDevice = osDevice;
        this.appVersion = appVersion;
    }
}

/*
 * Gson target that holds only the success flag and status; Gson skips any other JSON fields, such
 * as message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;

public class ResNotificationId {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;
}

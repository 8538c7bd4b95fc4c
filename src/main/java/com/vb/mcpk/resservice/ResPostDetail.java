/*
 * Gson target for a post-detail response, whose data holds one PostDetailModel next to the flag,
 * status and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.PostDetailModel;

public class ResPostDetail {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public PostDetailModel data;
}

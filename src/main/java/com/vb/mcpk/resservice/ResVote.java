/*
 * Gson target for a vote response, whose data holds one VoteModel next to the success flag, status
 * and message.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;
import com.vb.mcpk.datamodels.VoteModel;

public class ResVote {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public VoteModel data;
}

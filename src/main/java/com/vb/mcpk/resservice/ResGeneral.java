/*
 * Gson target for responses that carry only a success flag, status and message text, with no data
 * payload.
 */
package com.vb.mcpk.resservice;

import com.google.gson.annotations.SerializedName;

public class ResGeneral {
    @SerializedName("isResponse")
    public boolean isResponse;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;
}

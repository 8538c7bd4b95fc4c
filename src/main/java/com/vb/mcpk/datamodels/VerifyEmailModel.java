package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying the token from an email-verification link.
 */
public class VerifyEmailModel {

    @SerializedName("token")
    public String token;

    public VerifyEmailModel(String token) {
        this.token = token;
    }
}

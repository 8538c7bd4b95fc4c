package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that names a user by email: forgot password, verification check and resend, and
 * the user-id look-up.
 */
public class UserEmailModel {

    @SerializedName("email")
    public String email;

    public UserEmailModel(String email) {
        this.email = email;
    }
}

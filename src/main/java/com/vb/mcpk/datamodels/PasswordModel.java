/*
 * Holds a new password and its confirmation, with an optional token, for Gson to write; is_api is
 * sent as 1 unless a caller changes it.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class PasswordModel {

    @SerializedName("password")
    public String password;

    @SerializedName("password_confirmation")
    public String conformPass;

    @SerializedName("token")
    public String token;

    @SerializedName("is_api")
    public int isAPI = 1;

    /**
     * Leaves the token null, so with Gson's default settings the JSON has no token key.
     */
    public PasswordModel(String password, String conformPass){
        this.password = password;
        this.conformPass = conformPass;
    }

    public PasswordModel(String password, String conformPass, String token){
        this.password = password;
        this.conformPass = conformPass;
        this.token = token;
    }

}

package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for sign-up; osDevice is the push (OneSignal) user id of this device.
 */
public class SignUpModel {

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("os_device")
    public String osDevice;

    public SignUpModel(String fullName, String email, String password, String osDevice) {
        this.fullName = fullName;
        this.email = email;
        this.password = password;
        this.osDevice = osDevice;
    }
}

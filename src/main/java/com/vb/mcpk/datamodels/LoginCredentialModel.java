/*
 * Carries login data for Gson to serialize in one of two shapes: an email with a password, or an
 * email with an fb id, full name and photo link.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class LoginCredentialModel {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("fb_id")
    public String fbId;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("fb_photo_link")
    public String fbPhotoLink;

    /**
     * Leaves the password null; Gson omits null fields by default, so the JSON then has no
     * password key.
     */
    public LoginCredentialModel(String email, String fbId, String fullName, String fbPhotoLink) {
        this.email = email;
        this.fbId = fbId;
        this.fullName = fullName;
        this.fbPhotoLink = fbPhotoLink;
    }

    public LoginCredentialModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}

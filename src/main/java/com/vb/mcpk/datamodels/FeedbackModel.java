/*
 * Holds the name, email, phone, post id and feedback text that Gson writes under matching JSON
 * keys.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class FeedbackModel {

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("post_id")
    public long postId;

    @SerializedName("feedback")
    public String feedback;

}

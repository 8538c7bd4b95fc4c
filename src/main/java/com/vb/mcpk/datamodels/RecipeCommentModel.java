package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a recipe feed: sent when adding one, and read back in the comment list.
 */
public class RecipeCommentModel {

    @SerializedName("feed_id")
    public long feedId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("comment")
    public String comment;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("user")
    public UserInfoModel user;
}

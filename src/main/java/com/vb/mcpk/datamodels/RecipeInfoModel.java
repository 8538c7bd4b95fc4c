package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A recipe feed and a user: the body of the like and comment-list calls, and the like call's
 * answer.
 */
public class RecipeInfoModel {

    @SerializedName("feed_id")
    public long feedId;

    @SerializedName("user_id")
    public long userId;

    /**
     * Constants.FEED_LIKED or Constants.FEED_DIS_LIKED.
     */
    @SerializedName("like")
    public int like;
}

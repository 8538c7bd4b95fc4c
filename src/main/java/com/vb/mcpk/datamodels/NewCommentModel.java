/*
 * Holds a new comment's answer id, user id and text, which the constructor sets once and Gson
 * writes under answer_id, user_id and comment.
 */
package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

public class NewCommentModel {

    @SerializedName("answer_id")
    public long answerId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("comment")
    public String comment;


    public NewCommentModel(long answerId, long userId, String comment){

        this.answerId = answerId;
        this.userId = userId;
        this.comment = comment;

    }

}

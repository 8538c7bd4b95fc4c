package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a question's detail; the user id lets the server fill in the user's votes.
 */
public class QuestionDetailRequest {

    @SerializedName("question_id")
    public long questionId;

    @SerializedName("user_id")
    public long userId;

    public QuestionDetailRequest(long questionId, long userId) {
        this.questionId = questionId;
        this.userId = userId;
    }
}

package com.vb.mcpk.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A vote on a question: the request body, and in ResVote the vote the server recorded
 * (1 up, 2 down).
 */
public class VoteModel {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("question_id")
    public long questionId;

    @SerializedName("vote")
    public int vote;

    /**
     * Arguments go in the order user, question, vote.
     */
    public VoteModel(long userId, long questionId, int vote) {
        this.userId = userId;
        this.questionId = questionId;
        this.vote = vote;
    }
}
